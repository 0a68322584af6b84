/*
 * Renders a QR code with a caption under it and hands the image out as a shareable content URI or
 * as a copy in the device Downloads collection. create encodes the content with ZXing and paints
 * the matrix pixel by pixel inside a white padding frame. It then lays the caption out with
 * StaticLayout on a taller white canvas. share and save both first write the bitmap as a PNG,
 * through saveBitmap, into a cache subfolder under a name taken from the url's hash code. share
 * then wraps that file in a FileProvider URI, while save streams it into MediaStore Downloads.
 */
package com.zalvono.sylibx.beestation.settings.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.annotation.ColorInt
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.core.content.FileProvider

import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object QrCodeUtils {

    /**
     * The full authority is the app package name, a dot, then this value; it must match a provider
     * the app declares, or getUriForFile throws.
     */
    private const val FILE_PROVIDER_AUTHORITY = "lib.bssettings.fileprovider"
    private const val IMAGE_MIME_TYPE = "image/png"
    private const val IMAGE_EXTENSION = ".png"
    private val IMAGE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG
    private const val IMAGE_COMPRESS_QUALITY = 100
    private const val IMAGE_CACHE_FOLDER_NAME = "BSSettings_QRCode"

    /**
     * mkdirs returns false without error when the folder already exists, so calling this each time
     * is harmless.
     */
    private fun getCacheDir(context: Context): File {
        val cacheDir = context.cacheDir
        cacheDir.mkdirs()
        return cacheDir
    }

    private fun getQrCodeFolder(context: Context): File {
        val folder = File(getCacheDir(context), IMAGE_CACHE_FOLDER_NAME)
        folder.mkdirs()
        return folder
    }

    private suspend fun saveBitmap(bitmap: Bitmap, cacheDir: File, fileName: String): File =
        withContext(Dispatchers.IO) {
            val targetFile = File(cacheDir, fileName + IMAGE_EXTENSION)
            // An existing file is returned untouched, so a later call with the same name keeps the
            // first image even when the bitmap differs.
            if (targetFile.exists()) return@withContext targetFile

            FileOutputStream(targetFile).use { fos ->
                bitmap.compress(IMAGE_COMPRESS_FORMAT, IMAGE_COMPRESS_QUALITY, fos)
            }
            return@withContext targetFile
        }

    /**
     * Returns a Bitmap as wide as the matrix plus twice the padding, and as tall as that plus the
     * caption's laid-out height.
     */
    suspend fun create(
        content: String,
        size: Dp,
        padding: Dp,
        text: String,
        textSize: TextUnit,
        @ColorInt textColor: Int,
        density: Density,
    ) = withContext(Dispatchers.IO) {
        val sizePixel = with(density) { size.roundToPx() }
        val paddingPixel = with(density) { padding.roundToPx() }
        val textSizePixel = with(density) { textSize.roundToPx() }
        // Example: size 200px with padding 16px leaves 168px for the matrix; a padding of half the
        // size or more gives 0.
        val encodeSizePixel = (sizePixel - 2 * paddingPixel).coerceAtLeast(0)
        var bitmapMatrix: BitMatrix?
        try {
            // Without hints the writer keeps its standard quiet zone of four modules; the padding
            // is added around the matrix in pixels below.
            bitmapMatrix = QRCodeWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                encodeSizePixel,
                encodeSizePixel
            )
        } catch (e: WriterException) {
            // With no matrix, the code area is left plain white at the encode size, and the
            // caption is still drawn.
            bitmapMatrix = null
        }

        // The writer may return a matrix larger than requested when the code needs more modules,
        // so the bitmap follows the matrix size plus the padding on each side.
        val matrixWidth = bitmapMatrix?.width ?: encodeSizePixel
        val matrixHeight = bitmapMatrix?.height ?: encodeSizePixel
        val bitmapWidth = matrixWidth + 2 * paddingPixel
        val bitmapHeight = matrixHeight + 2 * paddingPixel

        val qrcodeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        for (x in 0 until bitmapWidth) {
            for (y in 0 until bitmapHeight) {
                // Subtracting the padding maps bitmap coordinates into the matrix; with padding
                // 16, pixel 16 reads module 0, and pixels 0 to 15 stay white.
                qrcodeBitmap.setPixel(
                    x,
                    y,
                    if (x - paddingPixel in 0 until matrixWidth &&
                        y - paddingPixel in 0 until matrixHeight &&
                        bitmapMatrix?.get(x - paddingPixel, y - paddingPixel) == true
                    ) Color.BLACK else Color.WHITE
                )
            }
        }

        // The layout width equals the bitmap width, so the centred caption wraps within the QR
        // code's width.
        val staticLayout = StaticLayout.Builder.obtain(
            text,
            0,
            text.length,
            TextPaint().apply {
                this.textSize = textSizePixel.toFloat()
                this.color = textColor
            },
            qrcodeBitmap.width
        ).setAlignment(Layout.Alignment.ALIGN_CENTER).build()

        val modifiedBitmap = Bitmap.createBitmap(
            qrcodeBitmap.width,
            qrcodeBitmap.height + staticLayout.height,
            Bitmap.Config.ARGB_8888
        )
        // The canvas is filled white first because a new ARGB_8888 bitmap starts transparent.
        // translate moves the origin below the code, so the layout, which draws from (0,0), lands
        // under it.
        val canvas = Canvas(modifiedBitmap).apply {
            drawPaint(
                Paint().apply {
                    style = Paint.Style.FILL
                    color = Color.WHITE
                }
            )
            drawBitmap(qrcodeBitmap, 0f, 0f, null)
            translate(0f, qrcodeBitmap.height.toFloat())
        }

        staticLayout.draw(canvas)
        return@withContext modifiedBitmap
    }

    suspend fun share(
        context: Context,
        url: String,
        bitmap: Bitmap
    ): Pair<Uri, String> = withContext(Dispatchers.IO) {
        val cacheDir = getQrCodeFolder(context)
        // Equal urls give equal file names, so repeated shares reuse the cached PNG.
        val fileName = url.hashCode().toString()
        val bitmapFile = saveBitmap(bitmap, cacheDir, fileName)
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.$FILE_PROVIDER_AUTHORITY",
            bitmapFile
        )
        return@withContext Pair(uri, IMAGE_MIME_TYPE)
    }

    suspend fun save(
        context: Context,
        url: String,
        bitmap: Bitmap
    ) {
        // The PNG is written to the cache first; only the copy into Downloads runs in the IO block
        // below.
        val srcFolder = getQrCodeFolder(context)
        val fileName = url.hashCode().toString()
        val srcFile =
            saveBitmap(
                bitmap,
                srcFolder,
                fileName
            )
        withContext(Dispatchers.IO) {
            copyToDownload(context, srcFile, srcFile.name, IMAGE_MIME_TYPE)
        }
    }


    /**
     * The row is inserted with IS_PENDING 1 and the flag is cleared after the copy. A null URI or
     * a null output stream skips the copy without notice, and an IOException is only logged.
     * MediaStore.Downloads needs API 29.
     */
    private fun copyToDownload(context: Context, src: File, fileName: String, mimeType: String) {
        val contentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, mimeType)
            //Make sure the file won't be indexed by the media scan.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        try {
            // Save the content in the Downloads folder on SDK 29+ devices
            val contentUri =
                contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            contentUri?.let { uri ->
                contentResolver.openOutputStream(uri)?.let { outputStream ->
                    doCopy(FileInputStream(src), outputStream)
                    //The file is pending for the media scanning service, clean the flag.
                    contentValues.clear()
                    // clear drops the name and type, so this update changes only the pending flag.
                    contentValues.put(MediaStore.Downloads.IS_PENDING, 0)
                    contentResolver.update(uri, contentValues, null, null)
                }

            }
        } catch (e: IOException) {
            Utils.debug("BSSystemSetting", "Failed copy file to download: $e")
        }
    }

    /**
     * doCopy closes both streams; a failure is only logged, so the caller gets no sign of it.
     */
    private fun copyLegacy(src: File, dst: File) {
        try {
            val fi = FileInputStream(src)
            val fo = FileOutputStream(dst)
            doCopy(fi, fo)
        } catch (e: IOException) {
            Utils.debug("BSSystemSetting", "Failed copy file in legacy: $e")
        }
    }

    /**
     * Copies in 2048-byte chunks until read returns -1. The finally block closes both streams even
     * when a read or write throws, so callers hand ownership of both streams to this method.
     */
    private fun doCopy(inStream: InputStream, outStream: OutputStream) {
        try {
            val buffer = ByteArray(2048)
            var read: Int
            // also stores the count before the comparison, so write sends only the bytes just
            // read; the last chunk may be partial.
            while (inStream.read(buffer, 0, buffer.size).also { read = it } != -1) {
                outStream.write(buffer, 0, read)
            }
            outStream.flush()
        } finally {
            inStream.close()
            outStream.close()
        }
    }
}

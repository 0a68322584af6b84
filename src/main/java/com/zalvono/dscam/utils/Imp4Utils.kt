/*
 * Fetches IMP4 files for a camera or a recording through Imp4ApiManager, decodes them into a
 * snapshot bitmap with SynoPlayer, and for recordings uploads a shrunken JPEG copy back to the
 * server. The path runs from queryRecSnapshot to getRecSnapshot to getSnapshotFromImp4, then
 * saveRetrospectRecordingSnapshot, and finally the caller's callback. Both fetch paths return null
 * when SVSPkgVersionUtils reports no IMP4 support. Separately, rotateUnusedFolders clears dated
 * subfolders of the cache's imp4 folder, using the same date pattern as imp4DateFormatter.
 */
package com.zalvono.dscam.utils

import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.webapi.SVSImp4ApiBehavior
import com.zalvono.dscam.webapi.manager.Imp4ApiManager
import com.zalvono.dscam.webapi.param.imp4.SVSCameraIpm4Param
import com.zalvono.dscam.webapi.param.imp4.SVSRecordingImp4Param
import com.zalvono.dscam.webapi.param.imp4.SVSRetrospectImp4SnapshotParam
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslibx.log.SLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Imp4Utils: TagName {
    /**
     * Uses IMP4_FOLDER_NAME_FORMAT, so it formats dates the same way as the imp4 cache folder
     * names.
     */
    val imp4DateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern(IMP4_FOLDER_NAME_FORMAT)

    fun queryRecSnapshot(
        dsId: Int,
        recId: Int,
        camId: Int,
        startDate: Date, // recording start time
        imp4QuerySource: Imp4QuerySource,
        lifecycleOwner: LifecycleOwner,
        callback: (Bitmap?) -> Unit
    ) {
        // The work is tied to the owner's lifecycle. The callback fires only when a bitmap was
        // decoded, so a failure or unsupported server gives no callback at all.
        lifecycleOwner.lifecycleScope.launch {
            // Start time is converted from milliseconds to whole seconds, for example 1500 ms
            // becomes 1.
            getRecSnapshot(
                dsId,
                recId,
                camId,
                startDate.time.div(1000),
                imp4QuerySource
            )?.also { bitmap ->
                imp4QuerySource.eventType.also { eventType ->
                    saveRetrospectRecordingSnapshot(recId, eventType, bitmap)
                    // The callback runs only after the save call has returned.
                    withContext(Dispatchers.Main) { callback(bitmap) }
                }
            }
        }
    }

    internal suspend fun saveRetrospectRecordingSnapshot(
        recId: Int,
        eventType: Int,
        bitmap: Bitmap
    ) {
        // An event type of -1 means nothing is uploaded.
        if (eventType == -1) {
            return
        }
        val param = SVSRetrospectImp4SnapshotParam(
            recId,
            eventType,
            encodeToBase64String(getResizedBitmap(bitmap))
        )
        Imp4ApiManager.query<Any>(SVSImp4ApiBehavior.SAVE_IMP4_SNAPSHOT_TASK, param)
    }

    suspend fun getCameraSnapshot(
        camId: Int,
        folder: Imp4QuerySource
    ): Bitmap? {
        if (!SVSPkgVersionUtils.isSupportImp4) {
            return null
        }
        val param = SVSCameraIpm4Param(
            camId,
            folder
        )
        // A missing response yields null and no decoding is attempted.
        return Imp4ApiManager.query<File>(SVSImp4ApiBehavior.GET_CAMERA_IMP4, param).response?.let { imp4File ->
            getSnapshotFromImp4(imp4File)
        }
    }

    internal suspend fun getRecSnapshot(
        dsId: Int,
        recId: Int,
        camId: Int,
        recStartTime: Long,
        imp4QuerySource: Imp4QuerySource
    ): Bitmap? {
        if (!SVSPkgVersionUtils.isSupportImp4) {
            return null
        }
        val param = SVSRecordingImp4Param(
            dsId,
            recId,
            recStartTime,
            camId,
            imp4QuerySource
        )
        return Imp4ApiManager.query<File>(SVSImp4ApiBehavior.GET_RECORDING_IMP4, param).response?.let { imp4File ->
            getSnapshotFromImp4(imp4File)
        }
    }

    private suspend fun getSnapshotFromImp4(
        imp4File: File?
    ): Bitmap? {
        if (imp4File == null) {
            return null
        }
        // Each call makes a new player just to decode one file.
        val synoPlayer = SynoPlayer(App.getContext())
        return synoPlayer.decodeImp4(imp4File.path)
    }

    fun rotateUnusedFolders() {
        // Runs on the IO dispatcher in GlobalScope, so it is not bound to any screen and keeps
        // running after one closes.
        GlobalScope.launch(Dispatchers.IO) {
            val simpleDateFormat = SimpleDateFormat(IMP4_FOLDER_NAME_FORMAT, Locale.getDefault())
            // Today at midnight is the cutoff. Today's folder parses to exactly midnight, which is
            // not before the cutoff, so it is kept. Yesterday's folder is before it and is
            // deleted.
            val todayCalendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val todayDate = todayCalendar.time
            val imp4Folder = App.getContext().cacheDir.resolve(IMP4_FOLDER_NAME)
            if (imp4Folder.exists() && imp4Folder.isDirectory) {
                imp4Folder.listFiles { child ->
                    child.isDirectory
                }?.forEach { folder ->
                    simpleDateFormat.parse(folder.name)?.let { directoryDate ->
                        if (directoryDate.before(todayDate)) {
                            deleteFolder(folder)
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes depth first, because a directory can be removed only once it is empty. The log lines
     * are written whether or not each delete succeeded.
     */
    internal fun deleteFolder(folder: File) {
        folder.listFiles()?.forEach { child ->
            if (child.isDirectory) {
                deleteFolder(child)
            } else {
                child.delete()
                SLog.i(LogCategory.Imp4, "Delete imp4 file: ${child.path}")
            }
        }
        folder.delete()
        SLog.i(LogCategory.Imp4, "Delete imp4 folder: ${folder.path}")
    }

    /**
     *      1920x1080
     * =>   320x180
     */
    private fun getResizedBitmap(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        val widthRatio = SNAPSHOT_WIDTH_PX.toFloat() / width
        val heightRatio = SNAPSHOT_HEIGHT_PX.toFloat() / height
        // Taking the larger ratio makes the result cover at least 240 by 180 while keeping the
        // aspect ratio. For 1920x1080, the width ratio is 0.125 and the height ratio is about
        // 0.1667. The larger one gives 320x180.
        val ratio = maxOf(widthRatio, heightRatio)

        val resizedWidth = (width * ratio).toInt()
        val resizedHeight = (height * ratio).toInt()

        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true)
    }


    /**
     *  Bitmap => Base64 String
     */
    private fun encodeToBase64String(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 100 is the highest JPEG quality, so the size saving comes only from the resize.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val byteArray  = byteArrayOutputStream.toByteArray()
        // DEFAULT flags wrap the Base64 output with line breaks.
        return Base64.encodeToString(byteArray , Base64.DEFAULT)
    }

    const val MP4_EXTENSION = ".mp4"
    private const val SNAPSHOT_WIDTH_PX = 240
    private const val SNAPSHOT_HEIGHT_PX = 180
    const val IMP4_FOLDER_NAME = "imp4"
    const val IMP4_FOLDER_NAME_FORMAT = "yyyy-MM-dd"
}

/*
 * Stores log lines as text files in a log directory under the app's private files directory, and
 * reads, lists, deletes, ages out and archives them. Directories and the formatter are created
 * lazily, so a missing context surfaces as an exception on first use. createZipFile packs the log
 * files into one archive beside the log directory, and getShareFileIntent offers that archive to
 * other apps through a FileProvider URI.
 */
package com.zalvono.svslibx.log

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.FileProvider
import io.github.aakira.napier.Napier
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toJavaInstant
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toLocalDateTime

class FileAccessor {
    var lastAppendFileName: String = ""
    fun onNewFileCreate(fileName: String) {}

    /**
     * Throws when no context is available; a lazy initializer that throws is not cached, so a
     * later access retries once a context exists.
     */
    private val rootDir: File by lazy {
        SLog.android.context?.filesDir ?: throw RuntimeException("context not init")
    }
    private val logDir: File by lazy {
        File(rootDir, SLog.LogDirName).apply {
            if (!exists()) mkdir()
        }
    }
    private val dateFormatter: DateTimeFormatter by lazy {
        DateTimeFormatter.ofPattern(DateFormat, Locale.getDefault())
    }
    private fun Instant.toJavaLocalDateTime(): LocalDateTime =
        this.toLocalDateTime(TimeZone.currentSystemDefault()).toJavaLocalDateTime()
    /**
     * Computed fresh on every read, in the device's current default time zone.
     */
    private val javaNow: LocalDateTime
        get() = getNow().toJavaLocalDateTime()

    /**
     * Yields null when the context is absent; the native methods turn that null into a
     * RuntimeException, which the wrappers in FileAccessorKt catch.
     */
    private fun file(fileName: String): File? {
        return SLog.android.context?.let {
            File(logDir, fileName)
        }
    }

    fun nativeRead(fileName: String): List<String> {
        val file = file(fileName) ?: throw RuntimeException()
        return file.readLines()
    }

    fun nativeAppend(fileName: String, message: String) {
        val file = file(fileName) ?: throw RuntimeException()
        file.appendText("$message\n")
    }

    fun nativeList(): List<String> {
        return logDir.list()?.toList() ?: throw RuntimeException()
    }

    fun nativeFileCount(): Int {
        return nativeList().size
    }

    fun nativeRotate() {
        val rotateDeadline = getRotateDeadline()
        val instant = rotateDeadline.toJavaInstant()
        Napier.i("Start to rotate log before: ${dateFormatter.format(rotateDeadline.toJavaLocalDateTime())}")
        // Example: with a 14-day deadline, a file created 15 days ago is deleted and one created
        // 13 days ago is kept.
        logDir.listFiles()?.filter { it ->
            getCreateTime(it).toInstant().isBefore(instant)
        }?.forEach {
            deleteFile(it)
        }
    }

    fun getDisplayTimeStamp(): String {
        return dateFormatter.format(javaNow)
    }

    fun nativeClear() {
        logDir.listFiles()?.forEach { file ->
            deleteFile(file)
        }
    }

    internal fun createZipFile(): File {
        deleteOldZipFile()
        // Underscores keep slashes and colons out of the archive name, and the archive goes in
        // rootDir so it is neither zipped into itself nor removed by nativeClear or nativeRotate.
        val now = DateTimeFormatter.ofPattern("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(javaNow)
        val file = File(this.rootDir, "svs_log_$now.zip")
        Napier.i("Zip log file in ${file.name}")
        var zipOutputStream: ZipOutputStream? = null
        try {
            zipOutputStream = ZipOutputStream(BufferedOutputStream(file.outputStream()))
            logDir.listFiles()?.forEach {
                BufferedInputStream(it.inputStream()).use { input ->
                    zipOutputStream.putNextEntry(ZipEntry(it.path.substring(logDir.absolutePath.length)))
                    input.copyTo(zipOutputStream, 1024)
                }
            }
        } catch (e: Exception) {
            Napier.e("Failed to zip log file", e)
            throw e
        } finally {
            // Runs on success and failure alike; closing finishes the archive, and a failure is
            // rethrown after logging.
            zipOutputStream?.close()
        }
        return file
    }

    private fun deleteOldZipFile() {
        // Matches the names createZipFile produces, so only the newest archive remains after each
        // call.
        this.rootDir.listFiles()?.filter { it ->
            it.isFile && it.name.startsWith("svs_log") && it.name.endsWith("zip")
        }?.forEach { deleteFile(it) }
    }

    internal fun getShareFileIntent(context: Context, file: File): Intent {
        val uri = getFileProviderUri(context, file)
        val shareFileIntent = Intent(Intent.ACTION_SEND)
        shareFileIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareFileIntent.type = context.contentResolver.getType(uri)
        val chooserIntent = Intent.createChooser(shareFileIntent, null).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        with(context.packageManager) {
            // Each app that could handle the chooser gets access to the URI, since the chosen
            // target is not known in advance.
            queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY).forEach { info ->
                context.grantUriPermission(
                    info.activityInfo.packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
        }
        return chooserIntent
    }

    private fun getFileProviderUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".svslibx.log.fileprovider", file)

    private fun getCreateTime(file: File): FileTime {
        return Files.readAttributes(file.toPath(), BasicFileAttributes::class.java).creationTime()
    }

    private fun deleteFile(file: File) {
        Napier.i("Delete log file: ${file.name}")
        file.delete()
    }
}

/*
 * Wraps FileAccessor's throwing operations in extensions that log any exception under the SLog tag
 * and fall back to empty lists, zero or nothing, and supplies the clock and the 14-day rotation
 * deadline.
 */
@file:JvmName("FileAccessorKt")

package com.zalvono.svslibx.log

import io.github.aakira.napier.Napier
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration.Companion.days

private const val Tag = "SLog"
const val DateFormat = "yyyy/MM/dd - HH:mm:ss"

fun FileAccessor.read(fileName: String): List<String> = try {
    this.nativeRead(fileName)
} catch (e: Exception) {
    Napier.e("Failed to read log", e, tag = Tag)
    emptyList()
}

fun FileAccessor.append(fileName: String, message: String) = try {
    // Rotation runs only when the target file name differs from the one last appended to, so
    // switching files, such as each new crash report name, ages out old logs.
    if (fileName != this.lastAppendFileName) {
        this.onNewFileCreate(fileName)
        this.lastAppendFileName = fileName
        this.rotate()
    }
    this.nativeAppend(fileName, "${getDisplayTimeStamp()} $message")
} catch (e: Exception) {
    Napier.e("Failed to append log", e, tag = Tag)
    emptyList<String>()
}

fun FileAccessor.list(): List<String> = try {
    this.nativeList()
} catch (e: Exception) {
    Napier.e("Failed to acquire log file list", e, tag = Tag)
    emptyList()
}

fun FileAccessor.fileCount(): Int = try {
    this.nativeFileCount()
} catch (e: Exception) {
    Napier.e("Failed to get log file count", e, tag = Tag)
    0
}

fun FileAccessor.clearFile() = try {
    this.nativeClear()
} catch (e: Exception) {
    Napier.e("Failed to clear log file", e, tag = Tag)
}

/**
 * The current instant is part of the name, so each call writes a new file and triggers rotation.
 */
fun FileAccessor.recordCrashReport(message: String) = this.append("crash_report_${getNow()}.log", message)

fun FileAccessor.rotate() = try {
    this.nativeRotate()
} catch (e: Exception) {
    Napier.e("Failed to retain log file", e, tag = Tag)
}

fun getNow(): Instant = Clock.System.now()

fun getRotateDeadline(): Instant {
    return getNow() - 14.days
}

/*
 * SLog is the central logging object: every level method funnels into log, which sends the message
 * to Napier and appends it to a per-day file through the shared, lazily created FileAccessor. Any
 * throwable's stack trace chain is appended to the same file as a separate entry. Only file writes
 * are filtered by storeLogLevel, which both init and the logLevel setter change. init also
 * installs a DebugAntilog as Napier's base.
 */
package com.zalvono.svslibx.log

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.LogLevel
import io.github.aakira.napier.Napier
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object SLog {
    private const val maxFileCount = 14

    internal var LogDirName = "slog"

    internal val fileAccessor: FileAccessor by lazy { FileAccessor() }

    private var storeLogLevel = LogLevel.INFO

    /**
     * The date is recomputed on every read, so the target file name changes when the local date
     * changes.
     */
    private val today: String get() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date.toString()

    internal fun init(level: LogLevel) {
        storeLogLevel = level
        Napier.base(DebugAntilog())
    }

    var logLevel: LogLevel
        get() = storeLogLevel
        set(value) {
            storeLogLevel = value
        }

    fun a(category: SLogCategory, message: String, throwable: Throwable? = null) {
        // Creating the exception here makes its stack trace point at the caller of a.
        e(category, message, throwable ?: Exception("Assert call stack"))
    }

    fun e(category: SLogCategory, message: String, throwable: Throwable? = null) {
        log(LogLevel.ERROR, category, message, throwable)
    }

    fun i(category: SLogCategory, message: String, throwable: Throwable? = null) {
        log(LogLevel.INFO, category, message, throwable)
    }

    fun d(category: SLogCategory, message: String, throwable: Throwable? = null) {
        log(LogLevel.DEBUG, category, message, throwable)
    }

    fun v(category: SLogCategory, message: String, throwable: Throwable? = null) {
        log(LogLevel.VERBOSE, category, message, throwable)
    }

    fun clear() {
        fileAccessor.clearFile()
    }

    private fun log(level: LogLevel, category: SLogCategory, message: String, throwable: Throwable? = null) {
        Napier.log(level, category.getName(), throwable, message)
        writeFile(level, category, message)
        // The trace is written as a second line with the same level and category, and it goes only
        // to the file.
        throwable?.chainedStackTraceToString()?.let { writeFile(level, category, it) }
    }

    private fun Throwable.chainedStackTraceToString(): String {
        var message = stackTraceToString()
        // Each cause's trace is appended recursively, joined with no separator.
        cause?.let { message += it.chainedStackTraceToString() }
        return message
    }

    /**
     * Filtering compares positions in Napier's level order. With INFO stored, a DEBUG entry is
     * skipped because DEBUG comes before INFO, while an ERROR entry is written.
     */
    private fun writeFile(level: LogLevel, category: SLogCategory, message: String) {
        // if the log level is less than the current log level don't write to file
        if (level.ordinal < storeLogLevel.ordinal) return
        fileAccessor.append("svs_log_$today.log", "[${level.name}]: [${category.getName()}] $message")
    }

    fun readFile(filePath: String): List<String> {
        return fileAccessor.read(filePath)
    }

    fun list(): List<String> {
        return fileAccessor.list()
    }

    /**
     * Two ERROR entries go to the daily log before the message is handed to fileAccessor's crash
     * record.
     */
    fun recordCrashReport(message: String) {
        e(SLogCat.LifeCycle, "App Crash!!")
        e(SLogCat.LifeCycle, message)
        fileAccessor.recordCrashReport(message)
    }
}

/*
 * These are the Android entry points for SLog. init stores the context, sets the level, installs
 * Napier, and then chains a crash handler that records uncaught exceptions.
 */
@file:JvmName("SLogKt")

package com.zalvono.svslibx.log

import android.content.Context
import io.github.aakira.napier.LogLevel

val SLog.android: AndroidSLog by lazy { AndroidSLog() }

fun SLog.init(context: Context, level: LogLevel) {
    android.setContext(context)
    init(level)

    addCrashInterceptor()
}

fun SLog.export() {
    fileAccessor.export()
}

private fun addCrashInterceptor() {
    val handler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { t, e ->
        SLog.recordCrashReport(e.stackTraceToString())
        // The handler that was installed before runs after the report is recorded, if one existed.
        handler?.uncaughtException(t, e)
    }
}

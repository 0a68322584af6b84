package com.zalvono.sylibx.udcutil.core.internal.interfaces

import android.content.Context

/** A crash-report service the usage-data collection reports to. */
internal interface ICrashlyticsInternal {
    fun init(context: Context)
    fun setEnabled(enabled: Boolean)
    fun logMessage(msg: String)
    fun logException(tr: Throwable, info: Map<String, String>?)
    fun deleteUnsentReport()
}

package com.zalvono.sylibx.udcutil.core.internal.interfaces

import android.content.Context
import android.os.Bundle

/** An analytics service the usage-data collection reports to. */
internal interface IAnalyticsInternal {
    fun init(context: Context)
    fun setEnabled(enabled: Boolean)
    fun logEvent(event: String, bundle: Bundle?)
}

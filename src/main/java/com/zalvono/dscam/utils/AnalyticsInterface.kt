/*
 * Declares analytics hooks whose default install does nothing and whose interceptor is null.
 */
package com.zalvono.dscam.utils

import android.content.Context
import okhttp3.Interceptor

interface AnalyticsInterface {

    fun install(context: Context) {}

    val interceptor: Interceptor?
        get() {
            return null
        }

}

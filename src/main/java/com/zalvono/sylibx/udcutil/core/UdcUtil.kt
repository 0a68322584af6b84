package com.zalvono.sylibx.udcutil.core

import android.content.Context
import androidx.annotation.StringRes

/**
 * The usage-data collection of the app: which services it reports to (named in the consent
 * dialog) and the context they run with.
 */
object UdcUtil {
    enum class Type(@StringRes val nameResourceId: Int) {
        /** Firebase Analytics and Crashlytics. */
        GLOBAL(R.string.udc_service_firebase),
    }

    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getType(): Type = Type.GLOBAL
}

/*
 * Keeps the application Context in a process-wide object and, in prepare, turns on hole punching
 * in SyHttpClient for it.
 */
package com.zalvono.svslib.core.model

import android.content.Context

import com.zalvono.sylibx.syhttp3.SyHttpClient

import java.net.URL

object SVSManager {
    @Deprecated("Try to get context from use cases")
    lateinit var context: Context
        private set

    private val url: URL? = null

    private const val TIME_OUT = 30

    /**
     * Must run before context is read; otherwise the lateinit property throws.
     */
    fun prepare(context: Context) {
        this.context = context
        SyHttpClient.Companion.setUseHolePunch(this.context, true)
    }

    fun reset() {}
}

/*
 * Routes authentication logs and tracking events to the listener held in
 * BSAuthManager.configuration, and does nothing when no listener is set. It also passes init
 * through to BSAuthTrackHelper. Each log line is prefixed with a short id and the tag.
 */
package com.zalvono.sylibx.beestation.auth

import android.content.Context
import android.os.Bundle
import java.util.UUID

object BSAuthTracker {

    private const val TAG = "BS Auth"

    // ================================================================================
    // Listener
    // ================================================================================

    interface Listener {

        fun doLog(msg: String, highlight: Boolean = false)

        fun doUdc(event: Event, bundle: Bundle? = null)
    }

    /**
     * The key of Refresh is the same string BSAuthTrackHelper.Refresh uses as its bundle key.
     */
    sealed class Event(val key: String) {
        object Refresh : Event("bee_cloud_refresh")
    }

    // ================================================================================
    // Function
    // ================================================================================

    internal fun init(context: Context) {
        BSAuthTrackHelper.init(context)
    }

    internal fun createUUID(): String {
        // Keeps only the first dash-separated group of 8 hex characters; for example,
        // 123e4567-e89b-... gives 123e4567.
        return UUID.randomUUID().toString().split("-").first()
    }

    internal fun doLog(uuid: String, msg: String, highlight: Boolean = false) {
        // For example, uuid 123e4567 and msg start give [123e4567] [BS Auth] start.
        val fullMessage = "[$uuid] [$TAG] $msg"
        BSAuthManager.configuration.authTrackListener?.doLog(fullMessage, highlight)
    }

    internal fun doUdc(event: Event, bundle: Bundle? = null) {
        BSAuthManager.configuration.authTrackListener?.doUdc(event, bundle)
    }
}

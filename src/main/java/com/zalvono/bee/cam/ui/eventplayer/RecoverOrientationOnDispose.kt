/*
 * On dispose, releases any forced screen orientation so the system picks it again.
 */
package com.zalvono.bee.cam.ui.eventplayer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult

class RecoverOrientationOnDispose(private val context: Context) : DisposableEffectResult {
    /**
     * Only a context that is itself an Activity is reset. Any other context makes this a no-op.
     */
    override fun dispose() {
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

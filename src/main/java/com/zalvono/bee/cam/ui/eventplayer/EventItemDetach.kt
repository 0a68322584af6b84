/*
 * Runs the supplied onDetach callback whenever its disposable effect is disposed.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.runtime.DisposableEffectResult

class EventItemDetach(private val onDetach: () -> Unit) : DisposableEffectResult {
    override fun dispose() {
        onDetach()
    }
}

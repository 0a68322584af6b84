/*
 * A disposal result that clears the window's keep-screen-on flag when the effect leaves
 * composition; a null window makes disposal do nothing.
 */
package com.zalvono.bee.cam.ui.eventplayer

import android.view.Window
import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposableEffect(private val window: Window?) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

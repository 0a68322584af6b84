/*
 * Clears the fragment's navController reference when the owning disposable effect is disposed.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.DisposableEffectResult

class NavControllerDisposer(private val fragment: CamSettingsFragment) : DisposableEffectResult {
    override fun dispose() {
        fragment.navController = null
    }
}

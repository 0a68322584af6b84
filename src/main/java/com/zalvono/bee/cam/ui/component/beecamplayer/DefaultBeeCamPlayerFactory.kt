/*
 * Builds a SynoPlayer for a Context with session watermark and app retry settings, hardware
 * decoding on and debug info off.
 */
package com.zalvono.bee.cam.ui.component.beecamplayer

import android.content.Context

import com.zalvono.dscam.misc.App
import com.zalvono.dscam.utils.SessionDataManager
import com.zalvono.svs.synoplayer.SynoPlayer

object DefaultBeeCamPlayerFactory : BeeCamPlayerFactory {
    override fun create(context: Context): SynoPlayer {
        return SynoPlayer(context)
            .apply {
                // Read on each call, so every player takes the current session value.
                watermarkConfig = SessionDataManager.watermarkConfig
                retryChecker = App.getSynoPlayerRetryChecker()
                isHWDecodeEnabled = true
                isDebugInfoEnabled = false
            }
    }
}

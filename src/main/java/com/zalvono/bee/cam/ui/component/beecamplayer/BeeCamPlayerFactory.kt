package com.zalvono.bee.cam.ui.component.beecamplayer

import android.content.Context
import com.zalvono.svs.synoplayer.SynoPlayer

/**
 * Factory for creating [SynoPlayer] instances.
 */
interface BeeCamPlayerFactory {
    /**
     * Callers depend only on this signature; implementations decide how each player is built.
     */
    fun create(context: Context): SynoPlayer
}

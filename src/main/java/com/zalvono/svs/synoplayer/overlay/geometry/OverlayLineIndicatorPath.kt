package com.zalvono.svs.synoplayer.overlay.geometry

import android.graphics.Path

/**
 * Creates the path used to draw the line indicator.
 */
internal object OverlayLineIndicatorPath : () -> Path {
    override fun invoke(): Path {
        // A new Path on every call, so callers may change it freely.
        return Path()
    }
}

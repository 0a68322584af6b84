package com.zalvono.svslib.core.util

/**
 * Blur radius in pixels, passed to ScriptIntrinsicBlur.setRadius in blurSync; NONE skips the blur.
 */
enum class BlurEffect(val radius: Float) {
    STRONG(25.0f),
    SOFT(5.0f),
    LIGHT(1.0f),
    NONE(0.0f)
}

/*
 * Derives model traits: CC400W and CC410W are wireless, and FC600 is fisheye.
 */
@file:JvmName("SynoCamModelKt")

package com.zalvono.dscam.synocam

import android.util.Size

val SynoCamModel.isWireless: Boolean
    get() = when (this) {
        SynoCamModel.CC400W, SynoCamModel.CC410W -> true
        else -> false
    }

val SynoCamModel.isFishEye: Boolean
    get() = when (this) {
        SynoCamModel.FC600 -> true
        else -> false
    }

/**
 * Fisheye models get a square 24x24 detection grid; all others get 32x18.
 */
val SynoCamModel.detectMatrix: Size
    get() = when {
        this.isFishEye -> Size(24, 24)
        else -> Size(32, 18)
    }

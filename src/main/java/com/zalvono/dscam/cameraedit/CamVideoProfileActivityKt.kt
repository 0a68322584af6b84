/*
 * Maps each codec optimization level to the string resource used to display it.
 */
@file:JvmName("CamVideoProfileActivityKt")

package com.zalvono.dscam.cameraedit

import androidx.annotation.StringRes
import com.zalvono.dscam.R
import com.zalvono.dscam.synocam.SynoCamCodecOptimization

internal val SynoCamCodecOptimization.resId: Int
    @StringRes
    get() = when (this) {
        SynoCamCodecOptimization.Disable -> R.string.str_disable
        SynoCamCodecOptimization.Low -> R.string.sensitivity_low
        SynoCamCodecOptimization.Medium -> R.string.sensitivity_medium
        SynoCamCodecOptimization.High -> R.string.sensitivity_high
    }

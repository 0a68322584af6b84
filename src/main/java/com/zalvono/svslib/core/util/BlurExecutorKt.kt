@file:JvmName("BlurExecutorKt")

package com.zalvono.svslib.core.util

// Target width a bitmap is scaled to before blurring in compressBlur.
const val SCALE_FIXED_WIDTH = 120

package com.zalvono.sylib.util

import android.content.Context

object DeviceUtil {
    /** A phone: the smallest screen side is under 600dp (tablets are 600dp and up). */
    fun isMobile(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp < 600
}

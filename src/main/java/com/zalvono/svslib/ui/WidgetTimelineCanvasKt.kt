/*
 * Checks whether a nullable float lies in an inclusive window of width range centred on position.
 */
@file:JvmName("WidgetTimelineCanvasKt")

package com.zalvono.svslib.ui

fun Float?.isNearBy(position: Float, range: Float): Boolean =
    when {
        range < 0 -> false
        this == null -> false
        this >= position - range / 2 && this <= position + range / 2 -> true
        else -> false
    }

/*
 * Copies a PointF so the copy can change without moving the original.
 */
@file:JvmName("OverlayPointKt")

package com.zalvono.svs.synoplayer.overlay.geometry

import android.graphics.PointF

fun PointF.clone() = PointF(x, y)

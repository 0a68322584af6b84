/*
 * Treats a null PushPairedInfo or a negative targetId as illegal; zero and above are legal.
 */
@file:JvmName("PushPairedInfoKt")

package com.zalvono.bee.cam.data.local.model

fun PushPairedInfo?.isTargetIDLegal(): Boolean {
    if (this == null) {
        return false
    }
    return targetId >= 0
}

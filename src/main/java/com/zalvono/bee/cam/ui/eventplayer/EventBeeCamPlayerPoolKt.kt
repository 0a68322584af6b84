/*
 * Creates one pool per composition position and clears all of its players when that position
 * leaves the composition.
 */
@file:JvmName("EventBeeCamPlayerPoolKt")

package com.zalvono.bee.cam.ui.eventplayer

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberEventBeeCamPlayerPool(
    context: Context = LocalContext.current,
    maxSize: Int = EventBeeCamPlayerPool.DefaultMaxSize
): EventBeeCamPlayerPool {
    // The remember call has no keys, so later changes to context or maxSize do not create a new
    // pool.
    val pool = remember { EventBeeCamPlayerPool(context, maxSize) }
    DisposableEffect(pool) {
        onDispose { pool.clearAll() }
    }
    return pool
}

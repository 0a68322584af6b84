/*
 * Suspends the calling coroutine for the given auto-hide duration in milliseconds.
 */
package com.zalvono.bee.cam.ui.eventplayer.osd

import kotlinx.coroutines.delay

suspend fun autoHideDelay(autoHideDuration: Long){
    delay(autoHideDuration)
}

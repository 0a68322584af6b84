package com.zalvono.bee.cam.ui.eventplayer

import kotlinx.coroutines.delay

/**
 * Waits three seconds, then calls [onDisplayThreeSecs].
 *
 * @param onDisplayThreeSecs Callback invoked after the delay
 */
internal suspend fun delayThenDisplay(onDisplayThreeSecs: () -> Unit) {
    // Suspends without blocking, so cancelling the coroutine skips the callback.
    delay(3000L)
    onDisplayThreeSecs()
}

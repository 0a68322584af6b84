/*
 * When its disposable effect is disposed, returns this page's player to the pool through recycle.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.runtime.DisposableEffectResult

class EventItemRecycle(
    private val playerPool: EventBeeCamPlayerPool,
    private val page: Int,
) : DisposableEffectResult {
    override fun dispose() {
        playerPool.recycle(page = page)
    }
}

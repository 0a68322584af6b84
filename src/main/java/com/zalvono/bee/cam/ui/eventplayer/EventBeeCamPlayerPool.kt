/*
 * Tracks one player per page index while it is in use and reuses cleared players first-in
 * first-out from an idle queue. It creates new players through the factory only when no idle
 * player is left.
 */
package com.zalvono.bee.cam.ui.eventplayer

import android.content.Context
import com.zalvono.bee.cam.ui.component.beecamplayer.DefaultBeeCamPlayerFactory
import com.zalvono.svs.synoplayer.SynoPlayer

class EventBeeCamPlayerPool(
    private val context: Context,
    private val maxSize: Int = DefaultMaxSize
) {
    private val idlePool = ArrayDeque<SynoPlayer>()
    private val inUsePool = mutableMapOf<Int, SynoPlayer>()

    /**
     * A second acquire for the same page replaces that page's map entry with the new player.
     */
    fun acquire(page: Int): SynoPlayer {
        val player = if (idlePool.isNotEmpty()) {
            idlePool.removeAt(0)
        } else {
            DefaultBeeCamPlayerFactory.create(context)
        }

        inUsePool[page] = player
        return player
    }

    fun recycle(page: Int) {
        // Unknown or already recycled pages return without doing anything.
        val player = inUsePool.remove(page) ?: return
        player.clear()
        // Once the idle pool is full, the cleared player is simply dropped.
        if (idlePool.size < maxSize) {
            idlePool.addLast(player)
        }
    }

    /**
     * Both collections are emptied rather than discarded, so acquire still works after this call.
     */
    fun clearAll() {
        idlePool.forEach { it.clear() }
        idlePool.clear()
        inUsePool.values.forEach { it.clear() }
        inUsePool.clear()
    }

    companion object {
        const val DefaultMaxSize = 5
    }
}

/*
 * A read-only map of item states keyed by event id, changed only by building a new instance
 * through copy.
 */
package com.zalvono.bee.cam.ui.eventplayer

internal class ItemStates(private val states: Map<Long, ItemState>) : Map<Long, ItemState> by states {
    companion object {
        val DEFAULT = ItemStates(emptyMap())
    }

    /**
     * Copies the map and inserts or replaces the entry for eventId, so the receiver stays
     * unchanged.
     */
    fun copy(eventId: Long, state: ItemState): ItemStates {
        return ItemStates(
            states
                .toMutableMap()
                .apply {
                    put(
                        key = eventId,
                        value = state
                    )
                }
        )
    }

    // Events without a stored state fall back to the default state.
    override fun get(key: Long): ItemState = states[key] ?: ItemState.DEFAULT
}

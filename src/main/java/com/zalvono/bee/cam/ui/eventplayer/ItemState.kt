/*
 * Wraps one event's player data state; DEFAULT starts an event as Fetchable.
 */
package com.zalvono.bee.cam.ui.eventplayer

import com.zalvono.bee.cam.ui.eventplayer.model.PlayerDataState

internal data class ItemState(val playerDataState: PlayerDataState) {
    companion object {
        val DEFAULT = ItemState(playerDataState = PlayerDataState.Fetchable)
    }
}

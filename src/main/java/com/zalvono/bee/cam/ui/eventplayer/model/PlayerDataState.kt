/*
 * Tracks fetching of player data for each item, from fetchable through fetching to fetched data or
 * one of two failures.
 */
package com.zalvono.bee.cam.ui.eventplayer.model

import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData

sealed class PlayerDataState {
    data object Fetchable : PlayerDataState()
    data object Fetching : PlayerDataState()
    data class Fetched(val playerData: BeeCamPlayerData) : PlayerDataState()
    sealed class Failed : PlayerDataState() {
        data object NoConnection : Failed()
        data object NoRecording : Failed()
    }

    /**
     * Gives the player data only in the Fetched state, and null otherwise.
     */
    val playerDataOrNull get() = (this as? Fetched)?.playerData
}

val PlayerDataState.isFetching get() = this is PlayerDataState.Fetching
val PlayerDataState.isFetched get() = this is PlayerDataState.Fetched
val PlayerDataState.isFailed get() = this is PlayerDataState.Failed

/*
 * Wraps the current LoadConditions as the view model's single mutable state.
 */
package com.zalvono.bee.cam.ui.floatingplayer

import com.zalvono.bee.cam.ui.floatingplayer.model.LoadConditions

data class PlayerRecListViewModelState(
    val loadConditions: LoadConditions
)

/*
 * Holds the player's loading flag as a StateFlow that starts at false. SynoPlayer collects
 * isLoadingState to show or hide its progress bar.
 */
package com.zalvono.svs.synoplayer

import com.zalvono.svslib.ui.bind.LoadingViewModelInterface

import kotlinx.coroutines.flow.MutableStateFlow

class SynoPlayerViewModel: LoadingViewModelInterface {
	override val isLoadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
}

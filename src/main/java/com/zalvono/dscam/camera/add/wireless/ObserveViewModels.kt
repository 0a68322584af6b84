package com.zalvono.dscam.camera.add.wireless

import androidx.core.view.isVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The collectors that live as long as the activity: step, loading and the add flow's UI actions.
 */
internal fun SynoWifiCamAddActivity.observeViewModelsCreated(scope: CoroutineScope) {
    scope.launch { collectStepFlow() }
    scope.launch { collectLoadingState() }
    scope.launch { collectLoadingMessage() }
    scope.launch { observeUiActions() }
}

/**
 * The footer (Next) shows on the search list once it holds a camera.
 */
internal suspend fun SynoWifiCamAddActivity.observeSearchResults() =
    combine(viewModel.stepFlow, wifiCamSearchViewModel.listItemsFlow) { step, items ->
        step == WifiCamConfigStep.SEARCH_LIST && items.isNotEmpty()
    }.collect { binding.footerContainer.isVisible = it }

/**
 * Without usable Bluetooth the search list is emptied, so the footer goes too.
 */
internal suspend fun SynoWifiCamAddActivity.observeSearchStatus(): Unit =
    wifiCamSearchViewModel.bleState.collect {
        if (it != BleStateProvider.BleState.Normal) binding.footerContainer.isVisible = false
    }

/**
 * The Wi-Fi setup's loading shows as the wizard's blocking loading.
 */
internal suspend fun SynoWifiCamAddActivity.observeWifiConfigStatus(): Unit =
    wifiConfigViewModel.isLoadingState.collect { viewModel.isLoading = it }

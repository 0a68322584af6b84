/*
 * Turns a true signal into a network snackbar action on the view model's UI action stream; a false
 * signal emits nothing.
 */
package com.zalvono.bee.cam.ui.main

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import kotlinx.coroutines.flow.FlowCollector

internal class ShowNetworkSnackbarCollector(private val viewModel: MainViewModel) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // CantConnect is chosen while the device still reports a network connection, and
            // NoConnection when it reports none.
            val snackBarType = if (viewModel.connectivityRepository.hasNetworkConnection()) {
                BCSnackbarState.NetworkConnection.CantConnect
            } else {
                BCSnackbarState.NetworkConnection.NoConnection
            }
            viewModel._uiAction.emit(
                MainUiAction.ShowSnackbar.Normal(
                    snackBarType
                )
            )
        }
    }
}

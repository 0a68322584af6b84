package com.zalvono.bee.cam.ui.component.snackbar

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.channels.Channel

data class SnackbarHostChannel<T : ComposeSnackbarState>(
    val snackbarHostState: SnackbarHostState,
    private val channel: Channel<T>
) {

    fun send(snackbarState: T) {
        // The visible snackbar is dismissed first so the new state shows without waiting.
        snackbarHostState.currentSnackbarData?.dismiss()
        // trySend never suspends; its result is ignored.
        channel.trySend(snackbarState)
    }

    fun dismiss() {
        snackbarHostState.currentSnackbarData?.dismiss()
    }
}

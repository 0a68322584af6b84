/*
 * Pairs a snackbar host state with a channel that queues snackbar requests.
 */
package com.zalvono.sylibx.beestation.push.presentation.component.snackbar

import androidx.compose.material.SnackbarHostState

import kotlinx.coroutines.channels.Channel

data class SnackbarHostChannel(
    val snackbarHostState: SnackbarHostState,
    private val channel: Channel<SnackbarState>
) {
    fun send(snackbarState: SnackbarState) {
        // trySend never suspends, so callers need no coroutine; its result is ignored.
        channel.trySend(snackbarState)
    }
}

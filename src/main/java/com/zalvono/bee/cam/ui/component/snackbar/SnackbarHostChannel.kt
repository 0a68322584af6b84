/*
 * Delivers Compose snackbar requests through a conflated channel and shows them on a remembered
 * SnackbarHostState. send dismisses the visible snackbar and offers the new state. Because the
 * channel keeps only the latest undelivered value, several quick sends collapse to the newest one.
 * A LaunchedEffect collects the channel, shows each state with a short duration and calls
 * onActionLabelClick when its action is pressed.
 */
package com.zalvono.bee.cam.ui.component.snackbar

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.channels.Channel
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.receiveAsFlow

data class SnackbarHostChannel<T : ComposeSnackbarState>(
    val snackbarHostState: SnackbarHostState,
    private val channel: Channel<T>
) {

    fun send(snackbarState: T) {
        snackbarHostState.currentSnackbarData?.dismiss()
        // trySend on a conflated channel never suspends and replaces any value not yet received.
        channel.trySend(snackbarState)
    }

    fun dismiss() {
        snackbarHostState.currentSnackbarData?.dismiss()
    }
}

@Composable
fun <T : ComposeSnackbarState> rememberSnackbarHostChannel(onActionLabelClick: (T) -> Unit): SnackbarHostChannel<T> {
    val hostState = remember { SnackbarHostState() }
    val snackbarHostChannel = remember { Channel<T>(Channel.CONFLATED) }
    val snackbarHostChannelWrapper = remember(snackbarHostChannel) {
        SnackbarHostChannel(hostState, snackbarHostChannel)
    }

    LaunchedEffect(snackbarHostChannel) {
        snackbarHostChannel.receiveAsFlow().collect {
            val result = hostState.showSnackbar(
                message = it.message,
                actionLabel = it.actionLabel,
                duration = SnackbarDuration.Short
            )
            // showSnackbar suspends until the snackbar closes, so the next state waits for it. A
            // plain dismissal does nothing.
            when (result) {
                SnackbarResult.ActionPerformed -> {
                    onActionLabelClick(it)
                }

                SnackbarResult.Dismissed -> {

                }
            }
        }
    }

    return snackbarHostChannelWrapper
}

@file:JvmName("SnackbarHostChannelKt")

package com.zalvono.sylibx.beestation.push.presentation.component.snackbar

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Remember a [SnackbarHostChannel] with its own [SnackbarHostState].
 *
 * Every [SnackbarState] sent through the channel is shown as a snackbar with its message resource.
 */
@Composable
fun rememberSnackbarHostChannel(): SnackbarHostChannel {
    val snackbarHostState = remember { SnackbarHostState() }
    // Conflated, so states sent while a snackbar is showing collapse to the latest one. Earlier
    // ones are never shown.
    val channel = remember { Channel<SnackbarState>(Channel.CONFLATED) }
    val context = LocalContext.current
    val snackbarHostChannel = remember(channel) {
        SnackbarHostChannel(snackbarHostState, channel)
    }
    // Keyed on the remembered channel, so one collector runs for the composition's lifetime.
    LaunchedEffect(key1 = channel) {
        channel.receiveAsFlow().collect {
            val text = context.getString(it.messageResID)
            // This suspends until the snackbar is dismissed, so collection pauses meanwhile.
            snackbarHostState.showSnackbar(text)
        }
    }
    return snackbarHostChannel
}

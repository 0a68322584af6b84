/*
 * Renders a settings screen that shows the current beep reasons as one copyable text item and, in
 * one case, a mute button. BeepReasonsScreen supplies the scaffold, top bar and a copy callback
 * that may post a snackbar, then hands the UI state to Content. Content turns the reason lists
 * into display text and decides whether the mute item is shown. Mute clicks and back navigation
 * are passed straight to the caller's lambdas.
 */
package com.zalvono.sylibx.beestation.settings.ui.beep

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.push.presentation.component.ButtonItem
import com.zalvono.sylibx.beestation.settings.ui.common.BeeSettingTopBar
import com.zalvono.sylibx.beestation.settings.ui.common.list.LongPressCopyListItem
import com.zalvono.sylibx.beestation.settings.ui.info.BeepReason
import com.zalvono.sylibx.beestation.settings.ui.info.SystemInfoUiState
import com.zalvono.sylibx.beestation.settings.utils.Utils

import kotlinx.coroutines.launch

/**
 * Holds no state of its own: the caller owns the snackbar state and handles mute clicks, and back
 * navigation does nothing unless onBackClick is supplied.
 */
@Composable
fun BeepReasonsScreen(
    uiState: SystemInfoUiState,
    snackbarHostState: SnackbarHostState,
    onBeepMuteClick: () -> Unit,
    onBackClick: () -> Unit = {},
) {
    val context = LocalContext.current
    // showSnackbar suspends, so it needs a coroutine scope, and this one is cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    Scaffold(
        modifier = Modifier
            .safeDrawingPadding()
        , topBar = {
            BeeSettingTopBar(
                titleText = stringResource(R.string.lib_bssettings_beep_alert_title),
                onBackClick = onBackClick
            )
        },
    ) { innerPadding ->
        val onCopied = {
            // Show our own snackbar only when the system does not show a "copied" toast itself
            if (!Utils.isSystemShowCopiedToast()) {
                scope.launch {
                    snackbarHostState.showSnackbar(context.getString(R.string.lib_bssettings_copied_to_clipboard))
                }
            }
            Unit
        }
        // The inner padding keeps the content from being drawn under the top bar.
        Content(
            modifier = Modifier.padding(innerPadding),
            state = uiState,
            onBeepMuteClick = onBeepMuteClick,
            onCopied = onCopied
        )
    }
}

@Composable
private fun Content(
    modifier: Modifier = Modifier,
    state: SystemInfoUiState,
    onBeepMuteClick: () -> Unit,
    onCopied: () -> Unit
) {
    val context = LocalContext.current
    // This list is used only as a remember key.
    val reasonDescription = state.beepReasons
    // Cached per reason lists: the text is rebuilt only when either list changes. Reasons [A, B]
    // give "A, \nB"; with undefined reasons [x, y] the unknown part "<unknown>:{x, \ny}" is
    // appended directly, with no separator.
    val beepReason = remember(reasonDescription, state.undefineBeepReasons) {
        // Each known reason is resolved to text through its own string resource id.
        state.beepReasons.joinToString(separator = ", \n") {
            context.getString(it.stringResId)
        } + (if (state.undefineBeepReasons.isEmpty()) {
            ""
        } else {
            context.getString(R.string.lib_bssettings_error_unknown) + ":" + "{" + state.undefineBeepReasons.joinToString(
                separator = ", \n"
            ) + "}"
        })
    }
    // Muting is offered only when a fan failure is the sole reason
    val hastMute = remember(reasonDescription) {
        // For example, [REASON_FAN_FAIL] shows the button and [REASON_FAN_FAIL, another reason]
        // hides it. Undefined reasons are not checked here, so the button still appears when they
        // are present.
        state.beepReasons.size == 1 && state.beepReasons.contains(BeepReason.REASON_FAN_FAIL)
    }
    Column(
        modifier = modifier.background(
            color = MaterialTheme.colorScheme.background,
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyColumn {
            item {
                // Long-pressing copies the joined reason text, and onCopy then runs the snackbar
                // check from BeepReasonsScreen.
                LongPressCopyListItem(
                    title = stringResource(R.string.lib_bssettings_beeping_reason),
                    content = beepReason,
                    textColor = MaterialTheme.colorScheme.error,
                    hasDivider = true,
                    onCopy = onCopied
                )
            }
            // When hastMute is false the list has a single item.
            if (hastMute) {
                item {
                    ButtonItem(
                        itemText = stringResource(R.string.lib_bssettings_mute),
                        onClick = onBeepMuteClick
                    )
                }
            }
        }
    }
}

/*
 * Builds the event player's screen body as a composable lambda that takes scaffold padding and
 * passes it, the UI state, the player pool and every callback to Content. The snapshot hint
 * callback is the only one made here rather than passed in. It emits the Capturing snapshot state
 * through BCSnackbarState.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.event.model.Event

/**
 * The padding is applied as Content's modifier. The hint lambda is wrapped in remember with no
 * keys, so the same instance is kept for as long as the lambda's call site stays in composition.
 * This gives Content a stable parameter across recompositions.
 */
internal fun eventPlayerScreenContent(
    uiState: EventPlayerUiState,
    playerPool: EventBeeCamPlayerPool,
    onPageSelected: (page: Int) -> Unit,
    onPlayerItemAttach: (page: Int) -> Unit,
    onPlayerItemDetach: (page: Int) -> Unit,
    onBackClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onCaughtUpDialogExitClick: () -> Unit,
    onGoToTimelineClick: () -> Unit,
    onShareClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onDeleteEventConfirmDialogConfirmClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onCaptureSnapshot: (page: Int, BeeCamPlayerState.Snapshot) -> Unit,
): @Composable (PaddingValues) -> Unit = { paddingValues ->
    Content(
        modifier = Modifier.padding(paddingValues),
        uiState = uiState,
        playerPool = playerPool,
        onPageSelected = onPageSelected,
        onPlayerItemAttach = onPlayerItemAttach,
        onPlayerItemDetach = onPlayerItemDetach,
        onBackClick = onBackClick,
        onFavoriteClick = onFavoriteClick,
        onDisplaySnapshotHint = remember {
            { BCSnackbarState.tryEmit(BCSnackbarState.Snapshot.Capturing) }
        },
        onCaughtUpDialogExitClick = onCaughtUpDialogExitClick,
        onGoToTimelineClick = onGoToTimelineClick,
        onShareClick = onShareClick,
        onDownloadClick = onDownloadClick,
        onDeleteEventConfirmDialogConfirmClick = onDeleteEventConfirmDialogConfirmClick,
        onCaptureSnapshot = onCaptureSnapshot,
    )
}

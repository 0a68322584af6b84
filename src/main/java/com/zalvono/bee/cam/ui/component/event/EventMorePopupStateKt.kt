/*
 * Builds an EventMorePopupState that survives recomposition while still invoking the newest
 * callbacks passed in. Each callback is held in updated state, and the remembered instance wraps
 * them in forwarding lambdas. An absent optional callback stays null inside the state, which hides
 * its menu row.
 */
@file:JvmName("EventMorePopupStateKt")

package com.zalvono.bee.cam.ui.component.event

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

@Composable
fun rememberEventMorePopupState(
    isFavorite: Boolean,
    onGoToTimelineClick: (() -> Unit)? = null,
    onShareClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onFavoriteClick: ((Boolean) -> Unit)? = null,
    onDeleteClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
): EventMorePopupState {
    // Callbacks are read through lambdas at call time, so the state always calls the latest ones.
    val currentOnGoToTimelineClick by rememberUpdatedState(onGoToTimelineClick)
    val currentOnShareClick by rememberUpdatedState(onShareClick)
    val currentOnDownloadClick by rememberUpdatedState(onDownloadClick)
    val currentOnFavoriteClick by rememberUpdatedState(onFavoriteClick)
    val currentOnDeleteClick by rememberUpdatedState(onDeleteClick)
    // onDismiss defaults to null, so its wrapper uses a safe call; dismissing then only hides the
    // menu.
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    // Recreate the state only when the favorite flag or the presence of optional actions changes
    return remember(
        isFavorite, onGoToTimelineClick == null, onFavoriteClick == null, onDeleteClick == null
    ) {
        // Nullity is a key because the state derives row visibility from whether each wrapper is
        // null. A rebuilt instance also starts with isVisible false, so flipping isFavorite resets
        // visibility.
        EventMorePopupState(
            isFavorite,
            if (onGoToTimelineClick == null) null else { { currentOnGoToTimelineClick?.invoke() } },
            { currentOnShareClick() },
            { currentOnDownloadClick() },
            if (onFavoriteClick == null) null else { fav: Boolean -> currentOnFavoriteClick?.invoke(fav) },
            if (onDeleteClick == null) null else { { currentOnDeleteClick?.invoke() } },
            onDismiss = { currentOnDismiss?.invoke() }
        )
    }
}

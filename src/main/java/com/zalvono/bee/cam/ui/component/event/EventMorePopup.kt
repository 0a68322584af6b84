/*
 * Shows a focusable popup menu of actions for an event, placed wherever the caller's position
 * provider says. Each item's click and the popup's dismissal go to the EventMorePopupState passed
 * in. That state also decides which optional items appear and what the favorite item says, while
 * share and download are rendered unconditionally.
 */
package com.zalvono.bee.cam.ui.component.event

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.popupmenu.PopupItemTextButton

@Composable
fun EventMorePopup(
    positionProvider: PopupPositionProvider,
    morePopupState: EventMorePopupState
) {
    // Because the popup is focusable, back presses and taps outside it reach onDismissRequest,
    // which hands the dismissal to the state object.
    Popup(
        popupPositionProvider = positionProvider,
        onDismissRequest = { morePopupState.dismiss() },
        properties = PopupProperties(focusable = true)
    ) {
        // The order of the modifiers matters: the shadow comes before the background so it follows
        // the same rounded 4dp shape. The padding comes after, so the 8dp vertical inset sits
        // inside the coloured surface.
        Column(
            modifier = Modifier
                .shadow(4.dp, RoundedCornerShape(4.dp))
                .background(
                    MaterialTheme.colorScheme.surfaceContainer,
                    RoundedCornerShape(4.dp)
                )
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Items always appear in this fixed order: timeline, share, download, favorite,
            // delete. The visibility flags are read again on each recomposition.
            if (morePopupState.isGoToTimelineItemVisible) {
                PopupItemTextButton(
                    text = stringResource(R.string.str_go_to_timeline),
                    onClick = { morePopupState.goToTimeline() }
                )
            }
            PopupItemTextButton(
                text = stringResource(R.string.str_share),
                onClick = { morePopupState.share() }
            )
            PopupItemTextButton(
                text = stringResource(R.string.str_download),
                onClick = { morePopupState.download() }
            )
            // The label's resource id is taken from the state rather than a fixed string, so the
            // state controls what this item says.
            if (morePopupState.isFavoriteItemVisible) {
                PopupItemTextButton(
                    text = stringResource(morePopupState.favoriteTextResId),
                    onClick = { morePopupState.favorite() }
                )
            }
            if (morePopupState.isDeleteItemVisible) {
                PopupItemTextButton(
                    text = stringResource(R.string.str_delete),
                    onClick = { morePopupState.delete() }
                )
            }
        }
    }
}

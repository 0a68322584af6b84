package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.ui.component.event.EventMorePopup
import com.zalvono.bee.cam.ui.component.event.EventMorePopupState
import com.zalvono.bee.cam.ui.component.popupmenu.EndPopupPositionProvider
import com.zalvono.bee.cam.ui.theme.LightRippleTheme

// 레이아웃 상수
private val TopBarHeight = 48.dp

@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    isRecording: Boolean,
    title: String,
    showActions: Boolean,
    isFavorite: Boolean,
    isSnapshotSelected: Boolean,
    morePopupState: EventMorePopupState,
    onClickBack: () -> Unit,
    onClickFavorite: () -> Unit,
    onClickSnapshot: () -> Unit,
) {
    Box(
        contentAlignment = Alignment.CenterStart,
        modifier = modifier
            .height(TopBarHeight)
            .fillMaxWidth(),
    ) {
        BackButton(onClick = onClickBack)

        // Drawn over BackButton in the same Box, so the leading Spacer keeps the title off the
        // back button's area.
        Row(
            modifier = modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(modifier = Modifier.size(48.dp))

            if (isRecording) {
                RecIcon()
            }

            // weight(1f) gives the title all remaining width, keeping the action icons at the end.
            // The middle ellipsis keeps both ends of a long title visible.
            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge,
                overflow = TextOverflow.MiddleEllipsis,
                maxLines = 1,
                softWrap = false,
                color = MaterialTheme.colorScheme.inverseOnSurface,
                modifier = Modifier.weight(1f),
            )

            // When false, no icons are emitted and the title takes the whole remaining width.
            when (showActions) {
                true -> {
                    FavoriteIcon(
                        isSelected = isFavorite,
                        onClick = onClickFavorite,
                    )
                    SnapshotIcon(
                        isSnapshot = isSnapshotSelected,
                        onClick = onClickSnapshot,
                    )
                    MoreIcon(morePopupState = morePopupState)
                }

                else -> {
                }
            }
        }
    }
}

@Composable
private fun BackButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier.size(width = 60.dp, height = TopBarHeight),
    ) {
        BackIcon()
    }
}

@Composable
private fun RecIcon(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(size = 8.dp)
            .background(color = MaterialTheme.colorScheme.error, shape = CircleShape)
    )
    // This gap is part of RecIcon, so the dot and the space before the title come and go together.
    Spacer(modifier = modifier.size(size = 12.dp))
}

@Composable
private fun MoreIcon(
    modifier: Modifier = Modifier,
    morePopupState: EventMorePopupState,
) {
    val density = LocalDensity.current
    // Popup is shifted left and down from the anchor's end edge
    val popupPositionProvider = remember {
        val moveMorePopup = with(density) { (-16).dp.roundToPx() }
        val jumpMorePopup = with(density) { 4.dp.roundToPx() }
        EndPopupPositionProvider(
            popupOffset = IntOffset(
                x = moveMorePopup,
                y = jumpMorePopup
            )
        )
    }
    LightRippleTheme {
        IconButton(
            onClick = remember(morePopupState) { { morePopupState.show() } },
            modifier = modifier,
        ) {
            // spacedBy adds 2.dp between all six children, including the edge spacers, so the dots
            // must fit in what is left of the fixed 58.dp width.
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = modifier.size(width = 58.dp, height = 48.dp)
            ) {
                Spacer(modifier = Modifier.size(12.dp))
                BlackPopupPointDot(modifier = modifier)
                BlackPopupPointDot(modifier = modifier)
                BlackPopupPointDot(modifier = modifier)
                BlackPopupPointDot(modifier = modifier)
                Spacer(modifier = Modifier.size(12.dp))
            }
        }
    }
    // The popup is only composed while visible. Hiding the state removes it from composition.
    when (morePopupState.isVisible) {
        true -> EventMorePopup(
            popupPositionProvider = popupPositionProvider,
            morePopupState = morePopupState,
        )

        else -> Unit
    }
}

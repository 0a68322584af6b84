package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R

// Full-screen overlay shown once the player has caught up with the events. It
// offers a replay-all action, an exit action, and dismisses on a tap anywhere
// on the overlay or on the close button.
@Composable
private fun CaughtUpDialog(
    onReplayAllClick: () -> Unit,
    onExitClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Taps anywhere on the overlay dismiss it, with no ripple. The click handler comes after the
    // top inset padding, so taps in the status-bar area are not caught. The interaction source is
    // remembered so the same instance is kept across recompositions. The buttons inside handle
    // their own taps, so they do not also trigger this dismiss.
    Surface(
        color = Color.Black.copy(alpha = 0.75f),
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            )
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .padding(12.dp)
        ) {
            // No alignment is given, so the close button sits at the Box's top-start corner, 12dp
            // in from the edge.
            IconButton(
                onClick = onDismiss
            ) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
            // This padding adds to the Box's 12dp, so the text and buttons stay at least 24dp from
            // the overlay's edges.
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.event_player_caught_up_dialog_title),
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.event_player_catch_up_desc),
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(24.dp))
                // Show "Done"
                Button(
                    onClick = onExitClick,
                    modifier = Modifier.widthIn(min = 120.dp),
                    shape = RoundedCornerShape(100.dp)
                ) {
                    Text(text = stringResource(id = R.string.done))
                }
                // Show "Replay"
                TextButton(
                    onClick = onReplayAllClick
                ) {
                    Text(text = stringResource(id = R.string.event_player_replay_all))
                }
            }
        }
    }
}

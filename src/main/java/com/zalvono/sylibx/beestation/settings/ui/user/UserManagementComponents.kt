/*
 * Small stateless building blocks for the user management screens. AvatarColors picks an avatar
 * colour from the theme palette by list position. BumpSnackbarMessage is a snackbar that can be
 * raised above a bottom bar. UserInviteItem is a tappable row for one invite option. Each reads
 * its colours at composition time, either from the theme or from its arguments.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.zalvono.sylibx.beestation.theme.BeeTheme

/** Avatar colours of the user list, by the user's position (the theme's palette repeats). */
internal object AvatarColors {
    /**
     * floorMod wraps any index into the palette and never goes negative. With 5 colours, index 7
     * gives colour 2 and index -1 gives colour 4. The palette must not be empty, because floorMod
     * by zero throws.
     */
    @Composable
    operator fun get(index: Int): Color =
        BeeTheme.systemSettingsColors.userAvatarColors.let { it[Math.floorMod(index, it.size)] }
}

/** A snackbar in the given colour; a bumped one sits above the bottom bar. */
@Composable
internal fun BumpSnackbarMessage(snackbarData: SnackbarData, containerColor: Color, bumpSnackbarHost: Boolean) {
    // When bumpSnackbarHost is set, the 56dp bottom padding lifts the snackbar by that much.
    // Otherwise it sits where its host places it.
    Snackbar(
        snackbarData = snackbarData,
        modifier = if (bumpSnackbarHost) Modifier.padding(bottom = 56.dp) else Modifier,
        containerColor = containerColor,
    )
}

/** One way to invite: icon, title and description; an arrow when it opens another page. */
@Composable
internal fun UserInviteItem(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    leadingIcon: Painter,
    goNextPage: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so taps anywhere in the row count, including on its 12dp
    // vertical padding.
    Row(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both icons have no content description, so accessibility services read only the two
        // texts.
        Icon(painter = leadingIcon, contentDescription = null, modifier = Modifier.size(24.dp))
        // weight(1f) gives the text column all the width the icons leave, which keeps the arrow at
        // the row's end.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
            Text(text = title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
            Text(text = description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        if (goNextPage) {
            Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
        }
    }
}

package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.click.debouncedClick
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.bee.cam.ui.theme.LightRippleTheme
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
private fun FavoriteIcon(
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The last click time is remembered across recompositions, so the debounce window is not reset
    // when the icon recomposes, for example after the favourite state changes.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    LightRippleTheme {
        IconButton(
            onClick = debouncedClick(onClick = onClick, lastClickTime = lastClickTime),
            modifier = modifier,
        ) {
            // Alpha reflects the selected state only. The button itself is never disabled here, so
            // an unselected favourite still receives clicks.
            val iconAlpha = BeeTheme.appColors.alphaWithState(enabled = isSelected)
            Icon(
                painter = painterResource(BeeIcon.Favorite.drawable),
                contentDescription = stringResource(BeeIcon.Favorite.contentDescription),
                tint = BeeTheme.appColors.white.copy(alpha = iconAlpha),
                modifier = Modifier.size(24.dp)
            )
        }
    }
}

@Composable
private fun SnapshotIcon(
    modifier: Modifier = Modifier,
    isEnable: Boolean = true,
    onClick: () -> Unit
) {
    LightRippleTheme {
        // Unlike the favourite icon, clicks are not debounced here, and passing enabled stops
        // clicks entirely rather than only dimming the icon.
        IconButton(
            onClick = onClick,
            modifier = modifier,
            enabled = isEnable,
        ) {
            // Dims the icon to match the disabled state that is also passed to the button.
            val iconAlpha = BeeTheme.appColors.alphaWithState(enabled = isEnable)
            Icon(
                painter = painterResource(BeeIcon.CameraFilled.drawable),
                contentDescription = stringResource(BeeIcon.CameraFilled.contentDescription),
                tint = BeeTheme.appColors.white.copy(alpha = iconAlpha),
                modifier = Modifier.size(24.dp)
            )
        }
    }
}

@Composable
private fun TypeLabel(modifier: Modifier = Modifier, type: Event.Type) {
    // Any type not listed here falls back to the people icon. Keep this mapping in step with the
    // label text below so that icon and text always describe the same type.
    val icon = when (type) {
        Event.Type.PEOPLE -> R.drawable.bc_ic_indicator_user
        Event.Type.PETS -> R.drawable.bc_ic_indicator_pet
        Event.Type.VEHICLE -> R.drawable.bc_ic_indicator_car
        Event.Type.INTRUSION -> R.drawable.bc_ic_indicator_intrusion
        Event.Type.MOTION -> R.drawable.bc_ic_indicator_motion
        Event.Type.AUDIO -> R.drawable.bc_ic_indicator_noise
        Event.Type.TAMPERING -> R.drawable.bc_ic_indicator_tampering
        else -> R.drawable.bc_ic_indicator_user
    }
    // Unlisted types fall back to the people label, matching the icon fallback above.
    val text = when (type) {
        Event.Type.PEOPLE -> stringResource(R.string.people)
        Event.Type.PETS -> stringResource(R.string.pets)
        Event.Type.VEHICLE -> stringResource(R.string.vehicle)
        Event.Type.INTRUSION -> stringResource(R.string.intrusion)
        Event.Type.MOTION -> stringResource(R.string.motion)
        Event.Type.AUDIO -> stringResource(R.string.str_audio)
        Event.Type.TAMPERING -> stringResource(R.string.tampering)
        else -> stringResource(R.string.people)
    }
    Box(
        modifier = modifier.padding(start = 16.dp, top = 8.dp)
    ) {
        Row(
            modifier = modifier
                .background(
                    color = BeeCamTheme.beeCameraColors.playerItemBackground,
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(
                    horizontal = 12.dp,
                    vertical = 4.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text beside the icon already names the type, so the image has no content
            // description.
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                colorFilter = ColorFilter.tint(color = BeeTheme.appColors.accentFontColor)
            )
            Spacer(modifier = modifier.size(8.dp))
            Text(
                text = text,
                color = BeeTheme.appColors.accentFontColor,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

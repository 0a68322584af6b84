/*
 * Provides two Compose controls: a flat elevated filter chip and a plain icon button. The chip
 * takes its label, selected state and enabled state from the FilterState it is given, and its
 * colours from the theme and colour resources. The button just forwards its click.
 */
package com.zalvono.bee.cam.ui.component.filters

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.ElevatedFilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.sylibx.beestation.theme.BeeTheme

/**
 * Draws one chip with a fixed trailing arrow icon. isSelected switches to the blue selected
 * colours, isEnabled disables the chip, and displayText becomes the label.
 */
@Composable
fun Filter(
    modifier: Modifier = Modifier,
    filterState: FilterState,
    leadingIcon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit = {},
) {
    // The click lambda is remembered against filterState and onClick, so it is rebuilt only when
    // either changes. It checks isEnabled again before calling onClick. Disabled colours are the
    // normal ones at 40% alpha.
    ElevatedFilterChip(
        modifier = modifier,
        selected = filterState.isSelected,
        onClick = remember(filterState, onClick) { { if (filterState.isEnabled) onClick() } },
        label = {
            Text(
                text = filterState.displayText,
                style = MaterialTheme.typography.labelLarge,
            )
        },
        enabled = filterState.isEnabled,
        leadingIcon = leadingIcon,
        trailingIcon = {
            Icon(
                painter = painterResource(R.drawable.bc_ic_tagarrow),
                contentDescription = null,
            )
        },
        colors = FilterChipDefaults.elevatedFilterChipColors(
            containerColor = BeeTheme.appColors.greyTagBackground,
            labelColor = MaterialTheme.colorScheme.onSurface,
            iconColor = colorResource(R.color.LC6),
            disabledContainerColor = BeeTheme.appColors.greyTagBackground.copy(alpha = 0.4f),
            disabledLabelColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
            selectedContainerColor = BeeTheme.appColors.blueTagBackground,
            selectedLabelColor = MaterialTheme.colorScheme.primary,
            selectedTrailingIconColor = MaterialTheme.colorScheme.primary,
        ),
        elevation = FilterChipDefaults.elevatedFilterChipElevation(
            elevation = 0.dp,
        ),
    )
}

/**
 * Shows a tinted delete-style icon that passes onClick through unchanged and has no selected or
 * enabled state of its own.
 */
@Composable
fun ClearFilterButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    IconButton(
        modifier = modifier,
        onClick = onClick,
    ) {
        Icon(
            painter = painterResource(R.drawable.bc_ic_input_delete),
            contentDescription = null,
            tint = colorResource(R.color.LC7),
        )
    }
}

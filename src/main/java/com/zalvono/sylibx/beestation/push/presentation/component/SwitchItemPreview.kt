/*
 * Lays out sample SwitchItem rows for visual inspection: an "Enable" heading over a checked and an
 * unchecked row with enabled true, then a "Disable" heading over the same pair with enabled false.
 */
package com.zalvono.sylibx.beestation.push.presentation.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Stored as a composable lambda value rather than a function, so it is invoked wherever it is
 * passed.
 */
internal val switchItemPreviewContent: @Composable () -> Unit = {
    Column(modifier = Modifier.background(Color.White)) {
        Text(
            text = "Enable",
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        // The callback discards the new value and checked is a literal, so toggling changes
        // nothing here.
        SwitchItem(
            switchText = "Checked",
            checked = true,
            enabled = true,
            onCheckedChange = { _ -> },
        )
        SwitchItem(
            switchText = "Unchecked",
            checked = false,
            enabled = true,
            onCheckedChange = { _ -> },
        )
        Text(
            text = "Disable",
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        // Identical to the rows above except enabled is false, isolating how SwitchItem renders
        // the disabled state.
        SwitchItem(
            switchText = "Checked",
            checked = true,
            enabled = false,
            onCheckedChange = { _ -> },
        )
        SwitchItem(
            switchText = "Unchecked",
            checked = false,
            enabled = false,
            onCheckedChange = { _ -> },
        )
    }
}

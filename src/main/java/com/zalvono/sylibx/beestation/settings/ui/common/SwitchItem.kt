/*
 * Renders a full-width settings row with a label on the left and a Material 3 switch at the end.
 * The caller owns the checked state: the switch reports taps through onCheckedChange and shows
 * only the checked value it is given. It flips only when the caller passes back a new value.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.theme.BeeTheme

@Preview
@Composable
private fun SwitchItemPreview() {
    BeeTheme {
    }
}

@Composable
fun SwitchItem(modifier: Modifier = Modifier, switchText: String, checked: Boolean, enabled: Boolean = true, onCheckedChange: (Boolean) -> Unit) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 48.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all width left after the switch is measured, so a long
            // label wraps instead of pushing the switch out of the row.
            Text(
                text = switchText, modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 17.dp), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium
            )
            // Only unchecked and disabled-unchecked colors are overridden; checked colors keep the
            // SwitchDefaults values. A disabled unchecked thumb is surface at 38% alpha, while its
            // track and border stay full outline.
            Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled, colors = SwitchDefaults.colors(uncheckedThumbColor = MaterialTheme.colorScheme.surface, uncheckedTrackColor = MaterialTheme.colorScheme.outline, disabledUncheckedThumbColor =
            MaterialTheme.colorScheme.surface.copy(alpha = 0.38f), disabledUncheckedTrackColor = MaterialTheme.colorScheme.outline, disabledUncheckedBorderColor =
            MaterialTheme.colorScheme.outline))
        }
    }
}

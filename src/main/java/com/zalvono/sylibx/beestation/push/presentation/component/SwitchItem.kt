/*
 * Builds a full-width settings row with a label on the left and a switch on the right. The row
 * holds no state of its own: onCheckedChange must update the value passed back as checked, or the
 * switch will not move. The outer column adds 16dp side padding, and the row is at least 48dp
 * tall. The switch's unchecked and disabled-unchecked colors are taken from the theme instead of
 * the defaults.
 */
package com.zalvono.sylibx.beestation.push.presentation.component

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
import androidx.compose.ui.unit.dp
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
fun SwitchItem(
    modifier: Modifier = Modifier,
    switchText: String,
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .defaultMinSize(minHeight = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all the width the switch leaves, so long text wraps
            // instead of pushing the switch aside. The 17dp vertical padding can make the row
            // taller than its 48dp minimum.
            Text(
                modifier = Modifier.weight(1f)
                    .padding(vertical = 17.dp),
                text = switchText,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                enabled = enabled,
                colors = SwitchDefaults.colors(
                    uncheckedTrackColor = MaterialTheme.colorScheme.outline,
                    uncheckedThumbColor = MaterialTheme.colorScheme.surface,
                    disabledUncheckedTrackColor = MaterialTheme.colorScheme.outline,
                    disabledUncheckedThumbColor = MaterialTheme.colorScheme.surface
                        .copy(alpha = 0.38f),
                    disabledUncheckedBorderColor = MaterialTheme.colorScheme.outline
                )
            )
        }
    }
}

@DefaultPreviewComponent
@Composable
private fun SwitchItemPreview() {
    BeeTheme {
        // The preview's onCheckedChange does nothing, so the switch stays checked when tapped.
        SwitchItem(
            switchText = "Notification",
            checked = true
        ) {}
    }
}

/*
 * Shows one paragraph of secondary hint text across the full available width, with a preview that
 * renders a sample inside the app theme on a white column.
 */
package com.zalvono.sylibx.beestation.push.presentation.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
@Preview
private fun TipTextItemPreview() {
    BeeTheme {
        Column(
            modifier = Modifier.background(color = Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TipTextItem(tipText = "Receive important notifications about your BeeStation in your Synology Account email, such as abnormal temperature or drive errors.")
        }
    }
}

@Composable
fun TipTextItem(
    modifier: Modifier = Modifier,
    tipText: String
) {
    // The caller's modifier comes first, then fillMaxWidth and then padding, so the 16dp sides and
    // 4dp top and bottom sit inside the full width rather than widening it.
    Text(
        text = tipText,
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

/*
 * Lays out the inside of one option row: an optional checkbox, an optional tinted leading icon,
 * the label, and an optional trailing icon pushed to the far end. Each optional piece is left out
 * when its parameter is null. The checkbox and the leading icon are each followed by a 16dp gap.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.BottomSheetButtonContent(
    isSelected: Boolean? = null,
    onClick: () -> Unit,
    leadingIcon: Painter? = null,
    contentColor: Color,
    text: String,
    trailingIcon: Painter? = null,
) {
    run {
        val selected = isSelected
        val color = contentColor
        val drawStartIconPaint = leadingIcon
        val drawEndIconPaint = trailingIcon
        // A null isSelected shows no checkbox, while true or false shows one in that state.
        if (selected != null) {
            Checkbox(
                checked = selected,
                onCheckedChange = { onClick() },
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterVertically),
                colors = CheckboxDefaults.colors(
                    uncheckedColor = MaterialTheme.colorScheme.outline
                )
            )
            Spacer(modifier = Modifier.width(16.dp))
        }

        if (drawStartIconPaint != null) {
            // A 40dp size with 8dp padding leaves a 24dp area for the icon itself.
            Image(
                modifier = Modifier
                    .size(40.dp)
                    .padding(8.dp),
                painter = drawStartIconPaint,
                contentDescription = null,
                // Draw with tint color
                colorFilter = ColorFilter.tint(color),
            )
            Spacer(modifier = Modifier.width(16.dp))
        }

        Text(
            modifier = Modifier.padding(vertical = 16.dp),
            text = text,
            color = color,
            style = MaterialTheme.typography.bodyLarge
        )

        // The weighted spacer, which needs the RowScope receiver, takes all leftover width and
        // pushes the trailing icon to the end.
        Spacer(modifier = Modifier.weight(1f))

        // Unlike the leading icon, the trailing icon has no color filter and keeps its own colors.
        if (drawEndIconPaint != null) {
            Image(
                modifier = Modifier
                    .size(40.dp)
                    .padding(8.dp),
                painter = drawEndIconPaint,
                contentDescription = null,
            )
        }
    }
}

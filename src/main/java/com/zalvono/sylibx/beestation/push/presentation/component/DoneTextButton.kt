/*
 * Renders a text button labelled with the shared common_done string in the Material 3 label style
 * and primary color, passing the caller's onClick straight to the button; a private preview shows
 * it.
 */
package com.zalvono.sylibx.beestation.push.presentation.component

import androidx.compose.material.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalvono.sylibx.beestation.push.R
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Composable
fun DoneTextButton(
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick
    ) {
        Text(
            text = stringResource(id = R.string.common_done),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary
        )
    }
}

@DefaultPreviewComponent
@Composable
private fun DoneTextButtonPreview() {
    // BeeTheme supplies the MaterialTheme typography and colors the label reads, so the preview
    // matches the app.
    BeeTheme {
        DoneTextButton {}
    }
}

/*
 * Shared pieces of the camera settings pages: a centred loading spinner, section headers,
 * clickable setting rows and the two text styles those rows use. Rows take their title and summary
 * as string resource ids from the settings UI state. They report a click with the whole item, so
 * the caller decides what a tap does. Colours come from the Material theme: error for breaking
 * actions and warning summaries, otherwise onSurface for titles and onSurfaceVariant for
 * summaries.
 */
package com.zalvono.bee.cam.ui.settings.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.ui.settings.CamSettingsUiState

/**
 * Full-screen spinner of a settings page, with an optional line of text below it.
 */
@Composable
fun LoadingScreen(loadingText: String? = null) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The 16 dp gap only shows when a loading text is given; with null the column holds just
        // the spinner.
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            CircularProgressIndicator()
            loadingText?.let { Text(text = it, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}

/**
 * Section title of a settings list; an empty title leaves only the divider.
 */
@Composable
fun SettingHeader(
    modifier: Modifier = Modifier,
    item: CamSettingsUiState.Item.Header,
    showDivider: Boolean = true,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // The divider is drawn above the title, so it separates this section from whatever comes
        // before it.
        if (showDivider) {
            HorizontalDivider()
        }
        if (item.text.isNotEmpty()) {
            Text(
                text = item.text,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

/**
 * One settings row: its title (in the error colour for a breaking action) and its summary.
 */
@Composable
fun SettingItem(
    modifier: Modifier = Modifier,
    item: CamSettingsUiState.Item.Setting,
    onClick: (CamSettingsUiState.Item.Setting) -> Unit,
) {
    // Padding comes after clickable, so the ripple and touch area cover the whole padded row, not
    // just the text.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick(item) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        SettingTitleText(
            text = stringResource(item.title),
            color = if (item.isBreakingAction) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
        )
        // A row without a summary shows only its title. A warning summary is drawn in the error
        // colour. Any other summary passes Color.Unspecified, so SettingSubTitleText uses its
        // theme default.
        item.summary?.let {
            SettingSubTitleText(
                text = stringResource(it),
                color = if (item.isWarningSummary) MaterialTheme.colorScheme.error else Color.Unspecified,
            )
        }
    }
}

/**
 * Title line of a setting row in bodyLarge. Text past maxLines, which is unlimited by default,
 * ends in an ellipsis.
 */
@Composable
fun SettingTitleText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = MaterialTheme.typography.bodyLarge,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        textAlign = textAlign,
    )
}

/**
 * Summary text in bodyMedium. takeOrElse turns an unspecified colour into the theme's
 * onSurfaceVariant, so callers pass Color.Unspecified to get the default look.
 */
@Composable
fun SettingSubTitleText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color.takeOrElse { MaterialTheme.colorScheme.onSurfaceVariant },
        style = MaterialTheme.typography.bodyMedium,
        textAlign = textAlign,
    )
}

/*
 * Shows the version detail page for one software product: a top bar titled by product, the
 * installed version with a release-note link, and, when asked, a second block for an available
 * newer version with its own link and an update tip. VersionDetailScreen owns the frame and back
 * handling and passes all values and click callbacks down unchanged to the private Content, which
 * lays them out in a single column. Nothing here holds state, so what is shown depends only on the
 * caller's arguments.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.version

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.push.presentation.component.ClickableText
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.common.BeeSettingTopBar
import com.zalvono.sylibx.beestation.settings.ui.common.DividerLine
import com.zalvono.sylibx.beestation.push.presentation.component.TipTextItem
import com.zalvono.sylibx.beestation.settings.ui.common.list.TitleSubTitleListItem
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateVersion

/**
 * Preview of the hidden new-version case; newVersion must still be given because the parameter has
 * no default, though Content never reads it here.
 */
@Composable
@Preview(showBackground = true, widthDp = 384)
internal fun NoNewVersionDetailScreenPreview() {
    Column {
        VersionDetailScreen(
            softwareName = SoftwareUpdateVersion.SoftwareName.BSM,
            currentVersion = "1.0.0",
            onCurrentVersionHyperLinkClick = {},
            isNewVersionDetailVisible = false,
            newVersion = "1.0.1",
            onNewVersionHyperLinkClick = {},
            onBackClick = {},
        )
    }
}

/**
 * Same arguments as the preview above except isNewVersionDetailVisible is true, so the divider,
 * new-version row, second link and tip all render.
 */
@Composable
@Preview(showBackground = true, widthDp = 384)
internal fun VersionDetailScreenPreview() {
    Column {
        VersionDetailScreen(
            softwareName = SoftwareUpdateVersion.SoftwareName.BSM,
            currentVersion = "1.0.0",
            onCurrentVersionHyperLinkClick = {},
            isNewVersionDetailVisible = true,
            newVersion = "1.0.1",
            onNewVersionHyperLinkClick = {},
            onBackClick = {},
        )
    }
}

/**
 * onBackClick defaults to an empty lambda, and the BackHandler below still intercepts system back,
 * so a caller that omits it gets a back press that does nothing.
 */
@Composable
internal fun VersionDetailScreen(
    softwareName: SoftwareUpdateVersion.SoftwareName,
    currentVersion: String,
    onCurrentVersionHyperLinkClick: () -> Unit,
    isNewVersionDetailVisible: Boolean,
    newVersion: String,
    onNewVersionHyperLinkClick: () -> Unit,
    onBackClick: () -> Unit = {},
) {
    // safeDrawingPadding keeps the whole scaffold clear of system bars and cutouts, and Content
    // then also applies the scaffold's innerPadding so it starts below the top bar.
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            BeeSettingTopBar(
                titleText = when (softwareName) {
                    // The when is an expression with no else branch, so a new SoftwareName value
                    // will not compile until it gets a title string here.
                    SoftwareUpdateVersion.SoftwareName.BSM -> stringResource(id = R.string.lib_bssettings_beestation_version)
                    SoftwareUpdateVersion.SoftwareName.MANGO_DRIVE -> stringResource(id = R.string.lib_bssettings_beefiles_version)
                    SoftwareUpdateVersion.SoftwareName.BEE_PHOTOS -> stringResource(id = R.string.lib_bssettings_beephotos_version)
                    SoftwareUpdateVersion.SoftwareName.BEE_CAM -> stringResource(id = R.string.lib_bssettings_beecam_version)
                },
                onBackClick = onBackClick,
            )
        },
        content = { innerPadding ->
            Content(
                modifier = Modifier.padding(innerPadding),
                currentVersion = currentVersion,
                onCurrentVersionHyperLinkClick = onCurrentVersionHyperLinkClick,
                isNewVersionDetailVisible = isNewVersionDetailVisible,
                newVersion = newVersion,
                onNewVersionHyperLinkClick = onNewVersionHyperLinkClick,
            )
        },
    )

    // Sends the system back gesture to the same callback as the top bar's back button, so both
    // exits behave alike.
    BackHandler(onBack = { onBackClick() })
}

@Composable
private fun Content(
    modifier: Modifier = Modifier,
    currentVersion: String,
    onCurrentVersionHyperLinkClick: () -> Unit,
    isNewVersionDetailVisible: Boolean,
    newVersion: String,
    onNewVersionHyperLinkClick: () -> Unit,
) {
    // The theme background is set on the column itself, so the area behind the rows is filled even
    // outside any list item.
    Column(modifier = modifier.background(color = MaterialTheme.colorScheme.background)) {
        TitleSubTitleListItem(
            text = stringResource(R.string.lib_bssettings_current_version),
            subText = currentVersion,
            subTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // The tag is the same string as the displayed text, and the click only forwards to the
        // caller's current-version callback.
        ClickableText(
            text = stringResource(R.string.lib_bssettings_release_note_link_text),
            tags = arrayOf(stringResource(R.string.lib_bssettings_release_note_link_text)),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            linkColor = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            linkTextDecoration = TextDecoration.Underline,
            onClick = { onCurrentVersionHyperLinkClick() },
        )

        // Everything about the newer version sits inside this check; with false, the screen ends
        // after the first link.
        if (isNewVersionDetailVisible) {
            DividerLine(modifier = Modifier.padding(top = 16.dp, bottom = 16.dp))

            TitleSubTitleListItem(
                text = stringResource(R.string.lib_bssettings_new_version_available),
                subText = newVersion,
                subTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            // Uses the same link text as the current-version link but calls the new-version
            // callback, and adds bottom padding to space it from the tip.
            ClickableText(
                text = stringResource(R.string.lib_bssettings_release_note_link_text),
                tags = arrayOf(stringResource(R.string.lib_bssettings_release_note_link_text)),
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                linkColor = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                linkTextDecoration = TextDecoration.Underline,
                onClick = { onNewVersionHyperLinkClick() },
            )

            // The update instruction is shown only alongside the new-version block, never on its
            // own.
            TipTextItem(tipText = stringResource(R.string.lib_bssettings_update_version_instruction))
        }
    }
}

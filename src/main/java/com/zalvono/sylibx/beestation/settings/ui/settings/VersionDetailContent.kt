/*
 * Shows details for the version chosen on the update screen by reading currentDetailSoftVersion
 * from the shared update state on each composition, and forwards hyperlink and back events to the
 * callbacks it was given.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateUiState
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateVersion
import com.zalvono.sylibx.beestation.settings.ui.software.version.VersionDetailScreen

class VersionDetailContent(
    private val softwareUpdateUiState: SoftwareUpdateUiState,
    val onHyperLinkClick: (Boolean, SoftwareUpdateVersion) -> Unit,
    private val handleBackEvent: (String) -> Unit
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both version numbers reach the screen as text through toString(), and the new-version
        // block shows only when isUpdateAvailable is true. The hyperlink callback gets true for
        // the current-version link and false for the new one, along with the whole version object.
        VersionDetailScreen(
            softwareName = softwareUpdateUiState.currentDetailSoftVersion.softwareName,
            currentVersion = softwareUpdateUiState.currentDetailSoftVersion.softwareVersion.toString(),
            onCurrentVersionHyperLinkClick = {
                onHyperLinkClick(true, softwareUpdateUiState.currentDetailSoftVersion)
            },
            isNewVersionDetailVisible = softwareUpdateUiState.currentDetailSoftVersion.isUpdateAvailable,
            newVersion = softwareUpdateUiState.currentDetailSoftVersion.newSoftwareVersion.toString(),
            onNewVersionHyperLinkClick = {
                onHyperLinkClick(false, softwareUpdateUiState.currentDetailSoftVersion)
            },
            onBackClick = {
                handleBackEvent(NavItem.VersionDetail.screenRoute)
            }
        )
    }
}

/*
 * Shows a software version section: a titled column with one row per available package, giving its
 * installed version plus a status suffix taken from the screen's UI state. Four version entries,
 * each paired with a title resource, are filtered by package availability. Each remaining entry
 * then passes through one branch that picks its label text and whether it counts as updatable.
 * Updatable rows use the update-available list item and the rest use the plain title/subtitle
 * item, and both pass their version object to onClick. The preview function builds a filled-in
 * sample state and renders the section with it.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.domain.model.BSSProgress
import com.zalvono.sylibx.beestation.settings.ui.common.SectionTitleItem
import com.zalvono.sylibx.beestation.settings.ui.common.list.TitleSubTitleListItem
import com.zalvono.sylibx.beestation.settings.ui.common.list.UpdateAvailableListItem

/**
 * Reads every label and flag from uiState and does no loading itself, so rows change only when the
 * caller passes in a new state.
 */
@Composable
fun SoftwareInfo(
    uiState: SoftwareUpdateUiState,
    onClick: (SoftwareUpdateVersion) -> Unit,
) {
    Column {
        SectionTitleItem(
            stringResource(R.string.lib_bssettings_version_info_software),
        )

        val softwareUpdateModel = uiState.softwareUpdateModel
        // The order of this list sets the order of rows on screen. Each pair links a version entry
        // to the string resource used as its row title.
        listOf(
            softwareUpdateModel.beeStationSoftwareVersion to R.string.lib_bssettings_beestation_version,
            softwareUpdateModel.beeFilesSoftwareVersion to R.string.lib_bssettings_beefiles_version,
            softwareUpdateModel.beePhotosSoftwareVersion to R.string.lib_bssettings_beephotos_version,
            softwareUpdateModel.beeCamSoftwareVersion to R.string.lib_bssettings_beecam_version,
        ).filter {
            // Entries whose package is unavailable are dropped. If none remain, only the section
            // title is shown.
            it.first.isPackageAvailable
        }.forEach {
            // forEach is inline, so stringResource can be called directly inside this lambda
            // during composition.
            val (softwareUpdateVersion, titleRes) = it

            // This is declared without an initializer, so Kotlin's definite-assignment check
            // requires every branch below to set it. A new branch must also assign it.
            val isUpdateAvailable: Boolean
            // The "---" placeholder skips all state checks. It is shown as it is and never marked
            // updatable, even if the entry reports an update.
            val version = if (softwareUpdateVersion.softwareVersion == "---") {
                isUpdateAvailable = false
                "---"
            } else when {
                // The order of checks matters. Init and remote loading are tested before the
                // entry's own update flag, so no update is offered until both are done. For
                // example, version "7.0.1-42218" with init incomplete shows "7.0.1-42218
                // (check-update text)".
                !uiState.isInitCompleted -> {
                    isUpdateAvailable = false
                    "${softwareUpdateVersion.softwareVersion} (${stringResource(R.string.lib_bssettings_check_new_update)})"
                }
                !uiState.isRemoteDataLoaded -> {
                    isUpdateAvailable = false
                    "${softwareUpdateVersion.softwareVersion} (---)"
                }
                // This is the only branch that sets the row as updatable. It shows the bare
                // version with no suffix.
                softwareUpdateVersion.isUpdateAvailable -> {
                    isUpdateAvailable = true
                    "${softwareUpdateVersion.softwareVersion}"
                }
                else -> {
                    isUpdateAvailable = false
                    "${softwareUpdateVersion.softwareVersion} (${stringResource(R.string.lib_bssettings_version_up_to_date)})"
                }
            }

            // Both branches attach the same click handler and text; only the list item composable
            // differs.
            if (isUpdateAvailable) {
                UpdateAvailableListItem(
                    modifier = Modifier
                        .clickable {
                            onClick(softwareUpdateVersion)
                        },
                    text = stringResource(titleRes),
                    subText = version,
                    subTextColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                TitleSubTitleListItem(
                    modifier = Modifier
                        .clickable {
                            onClick(softwareUpdateVersion)
                        },
                    text = stringResource(titleRes),
                    subText = version,
                    subTextColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

@Composable
fun SoftwareInfoPreview() {
    Column {
        // Every state flag is set to allow the version branch, and each entry pairs current
        // 7.0.1-42218 with new 7.0.2-42218. Whether each row appears, and in which style, depends
        // on the availability and update properties of SoftwareUpdateVersion.
        SoftwareInfo(
            uiState = SoftwareUpdateUiState(
                isInitCompleted = true,
                isRemoteDataLoaded = true,
                isLoading = false,
                snakeBarMessageRes = null,
                currentDetailSoftVersion = SoftwareUpdateVersion.default,
                softwareUpdateModel = SoftwareUpdateModel(
                    beeStationSoftwareVersion = SoftwareUpdateVersion(
                        softwareName = SoftwareUpdateVersion.SoftwareName.BSM,
                        model = "BST150-4T",
                        softwareVersion = "7.0.1-42218",
                        newSoftwareVersion = "7.0.2-42218",
                    ),
                    beeFilesSoftwareVersion = SoftwareUpdateVersion(
                        softwareName = SoftwareUpdateVersion.SoftwareName.MANGO_DRIVE,
                        model = "BST150-4T",
                        softwareVersion = "7.0.1-42218",
                        newSoftwareVersion = "7.0.2-42218",
                    ),
                    beePhotosSoftwareVersion = SoftwareUpdateVersion(
                        softwareName = SoftwareUpdateVersion.SoftwareName.BEE_PHOTOS,
                        model = "BST150-4T",
                        softwareVersion = "7.0.1-42218",
                        newSoftwareVersion = "7.0.2-42218",
                    ),
                    beeCamSoftwareVersion = SoftwareUpdateVersion(
                        softwareName = SoftwareUpdateVersion.SoftwareName.BEE_CAM,
                        model = "BST150-4T",
                        softwareVersion = "7.0.1-42218",
                        newSoftwareVersion = "7.0.2-42218",
                    ),
                ),
                currentUpdateStatus = UpgradeState.Init,
                downloadProgress = BSSProgress(),
                showSoftUpdateDialog = false,
                softwareUpgrading = SoftwareUpgrading(),
                enableUIAction = true,
            ),
            onClick = {},
        )
    }
}

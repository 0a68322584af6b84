/*
 * Immutable snapshot of the software update screen: loading and init flags, a nullable
 * snakeBarMessageRes, the version shown in detail, the package model, upgrade status, download
 * progress, dialog visibility and whether UI actions are enabled.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.domain.model.BSSProgress

data class SoftwareUpdateUiState(
    val isInitCompleted: Boolean,
    val isRemoteDataLoaded: Boolean,
    val isLoading: Boolean,
    val snakeBarMessageRes: Int?,
    val currentDetailSoftVersion: SoftwareUpdateVersion,
    val softwareUpdateModel: SoftwareUpdateModel,
    val currentUpdateStatus: UpgradeState,
    val downloadProgress: BSSProgress,
    val showSoftUpdateDialog: Boolean,
    val softwareUpgrading: SoftwareUpgrading,
    val enableUIAction: Boolean,
)

/*
 * Holds the view model's internal screen state and turns it into the UI state. toUiState merges
 * this state with the update status and the download and upgrade progress passed in on each call.
 * The stored softwareUpgrading is left unchanged. A refreshed copy carrying the latest upgrade
 * percentage, status text and error flag goes into the result, and the three loading flags
 * collapse into one.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.domain.model.BSSProgress
import com.zalvono.sylibx.beestation.settings.domain.model.PreCheckState

internal data class ViewModelState(
    val isInitCompleted: Boolean = false,
    val isRemoteDataLoaded: Boolean = false,
    val isAutoUpdateSettingLoading: Boolean = false,
    val isUpgradeLoading: Boolean = false,
    val isSoftwareInfoLoading: Boolean = false,
    val snakeBarMessageRes: Int? = null,
    val currentSoftVersion: SoftwareUpdateVersion = SoftwareUpdateVersion.default,
    val showSoftUpdateDialog: Boolean = false,
    val preCheckState: PreCheckState = PreCheckState.Default,
    val softwareUpgrading: SoftwareUpgrading = SoftwareUpgrading(),
    val enableUIAction: Boolean = false,
) {
    internal fun toUiState(
        softwareUpdateModel: SoftwareUpdateModel,
        currentUpdateStatus: UpgradeState,
        downloadProgressState: BSSProgress,
        upgradeProgress: BSSProgress,
    ): SoftwareUpdateUiState {
        // The stored field is the base for the copy, and this local name shadows it for the rest
        // of the method.
        val softwareUpgrading = updateSoftwareUpgrading(
            softwareUpgrading = softwareUpgrading,
            upgradeState = currentUpdateStatus,
            upgradeProgress = upgradeProgress
        )
        // If any one of the three flags is true, the screen shows loading.
        val isLoading = isAutoUpdateSettingLoading || isUpgradeLoading || isSoftwareInfoLoading

        return SoftwareUpdateUiState(
            isInitCompleted = isInitCompleted,
            isRemoteDataLoaded = isRemoteDataLoaded,
            isLoading = isLoading,
            snakeBarMessageRes = snakeBarMessageRes,
            currentDetailSoftVersion = currentSoftVersion,
            softwareUpdateModel = softwareUpdateModel,
            currentUpdateStatus = currentUpdateStatus,
            downloadProgress = downloadProgressState,
            showSoftUpdateDialog = showSoftUpdateDialog,
            softwareUpgrading = softwareUpgrading,
            enableUIAction = enableUIAction
        )
    }

    /**
     * isError is true only while isUpgrading and the state is Failed, so Failed with isUpgrading
     * false gives false. The copy reruns the clamp, so a percentage of 120 becomes 100.
     */
    private fun updateSoftwareUpgrading(
        softwareUpgrading: SoftwareUpgrading,
        upgradeState: UpgradeState,
        upgradeProgress: BSSProgress,
    ) = softwareUpgrading.copy(
        isError = softwareUpgrading.isUpgrading && (upgradeState == UpgradeState.Failed),
        upgradingProgress = upgradeProgress.percentage,
        upgradingString = upgradeProgress.status,
    )

    companion object {
        // default always returns this one instance, built once with all default values.
        private val Default = ViewModelState()

        val default: ViewModelState
            get() = Default
    }
}

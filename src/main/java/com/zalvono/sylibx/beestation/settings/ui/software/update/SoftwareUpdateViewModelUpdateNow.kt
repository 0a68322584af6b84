/*
 * Runs the "update now" action for the software update view model along one of two paths. On retry
 * it reads the device's current upgrade state and, from it, closes the activity, navigates to the
 * upgrading screen, starts the install again, or shows an error snackbar. Otherwise it fetches a
 * pre-check for the given language and, by upgrade type, stores a PreCheckState and calls
 * processPreCheckStage. Each branch leaves isUpgradeLoading false.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.domain.model.PreCheckStage
import com.zalvono.sylibx.beestation.settings.domain.model.PreCheckState
import com.zalvono.sylibx.beestation.settings.domain.model.UpgradeType
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingUiEvent
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem
import kotlinx.coroutines.flow.update

internal suspend fun updateNowTask(
  viewModel: SoftwareUpdateViewModel,
  isRetry: Boolean,
  language: String,
) {
  // A retry skips the pre-check and acts on the upgrade state the manager already reports.
  if (isRetry) {
    val result = viewModel.upgradeManager.checkUpgradeStatus()
    when (result) {
      // The upgrade has already completed, so the settings screen is closed.
      UpgradeState.Finished -> {
        viewModel.viewModelStateFlow.update { state ->
          state.copy(
            isUpgradeLoading = false,
          )
        }
        viewModel._uiEventFlow.update {
          SystemSettingUiEvent.SoftwareUpdate.FinishSystemSettingActivity
        }
      }
      // The state could not be read; stay on the page and show the loading-error snackbar.
      UpgradeState.Failed -> {
        viewModel.viewModelStateFlow.update { state ->
          state.copy(
            isUpgradeLoading = false,
            snakeBarMessageRes = R.string.lib_bssettings_err_loading_data,
          )
        }
      }
      // An upgrade is still in progress, so show its progress screen rather than starting another.
      UpgradeState.PackageUpgrading,
      UpgradeState.Upgrading,
      UpgradeState.Restarting,
      -> {
        viewModel.viewModelStateFlow.update { state ->
          state.copy(
            isUpgradeLoading = false,
          )
        }
        viewModel._uiEventFlow.update {
          SystemSettingUiEvent.SoftwareUpdate.NavigateTo(
            NavItem.SoftwareUpgrading,
          )
        }
      }
      UpgradeState.PrepareUpgrading -> {
        viewModel.viewModelStateFlow.update { state ->
          state.copy(
            isUpgradeLoading = false,
          )
        }
        // 狀態為 PrepareUpgrading，重試嘗試再次安裝
        viewModel.startUpgrade()
      }
      UpgradeState.Init,
      UpgradeState.PrepareDownloading,
      UpgradeState.Downloading,
      -> {
        viewModel.viewModelStateFlow.update { state ->
          state.copy(
            isUpgradeLoading = false,
          )
        }
        // 狀態錯誤，直接關閉頁面
        viewModel._uiEventFlow.update {
          SystemSettingUiEvent.SoftwareUpdate.FinishSystemSettingActivity
        }
      }
    }
  } else {
    // getPreCheck returns the upgrade type paired with a Result; any type other than BSM, CU or
    // Package, including null, reaches the error branch.
    val (type, result) = viewModel.upgradeManager.getPreCheck(language)
    when (type) {
      // Process response data
      UpgradeType.BSM,
      UpgradeType.CU,
      -> {
        // A null payload, or a flag that is null or false, counts as not required, and missing
        // texts become empty strings; for example eulaCheck = null with precheck = true gives
        // stage PRECHECK.
        result.onSuccess { preCheckVo ->
          val showEula = when (preCheckVo?.eulaCheck) {
            true -> true
            else -> false
          }
          val showPreCheck = when (preCheckVo?.precheck) {
            true -> true
            else -> false
          }
          val eulaCheckContent = preCheckVo?.eulaCheckContent ?: ""
          val prepareCheckLeadingNote = preCheckVo?.precheckInfo?.leadingNote ?: ""
          val prepareCheckContent = preCheckVo?.precheckInfo?.message ?: ""

          viewModel.viewModelStateFlow.update { state ->
            val preCheckStage = if (showEula) {
              PreCheckStage.EULA
            } else if (showPreCheck) {
              PreCheckStage.PRECHECK
            } else {
              PreCheckStage.COMPLETE
            }
            state.copy(
              preCheckState = PreCheckState(
                preCheckStage,
                showEula,
                showPreCheck,
                prepareCheckLeadingNote,
                eulaCheckContent,
                prepareCheckContent,
              ),
            )
          }
          // The new PreCheckState is stored before this call, so any read of the state inside it
          // sees the updated stage.
          viewModel.processPreCheckStage()
          viewModel.viewModelStateFlow.update { state ->
            state.copy(
              isUpgradeLoading = false,
            )
          }
        }
        // A failed Result only clears loading and shows the error snackbar; the stored pre-check
        // state stays unchanged.
        result.exceptionOrNull()?.let {
          viewModel.viewModelStateFlow.update { state ->
            state.copy(
              isUpgradeLoading = false,
              snakeBarMessageRes = R.string.lib_bssettings_err_loading_data,
            )
          }
        }
      }

      // Package upgrades get no EULA or pre-check step, so the stage is set straight to COMPLETE
      // with empty texts.
      UpgradeType.Package -> {
        viewModel.viewModelStateFlow.update { state ->
          state.copy(
            preCheckState = PreCheckState(
              PreCheckStage.COMPLETE,
              false,
              false,
              "",
              "",
              "",
            ),
          )
        }
        viewModel.processPreCheckStage()
        viewModel.viewModelStateFlow.update { state ->
          state.copy(
            isUpgradeLoading = false,
          )
        }
      }

      // null
      else -> {
        // No usable upgrade type came back, so loading stops and the error snackbar is shown.
        viewModel.viewModelStateFlow.update { state ->
          state.copy(
            isUpgradeLoading = false,
            snakeBarMessageRes = R.string.lib_bssettings_err_loading_data,
          )
        }
      }
    }
  }
}

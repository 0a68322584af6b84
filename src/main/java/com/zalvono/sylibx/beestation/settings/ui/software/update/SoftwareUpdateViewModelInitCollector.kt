/*
 * Reacts to each emitted upgrade state: Restarting asks the view model to start its countdown,
 * Finished pushes an event that closes the settings activity, and every other state is ignored.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingUiEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SoftwareUpdateViewModelInitCollector(private val viewModel: SoftwareUpdateViewModel) :
  FlowCollector<UpgradeState> {
  override suspend fun emit(value: UpgradeState) {
    when (value) {
      UpgradeState.Restarting -> {
        viewModel.startCountdownIfNeed()
      }
      UpgradeState.Finished -> viewModel._uiEventFlow.update {
        SystemSettingUiEvent.SoftwareUpdate.FinishSystemSettingActivity
      }
      else -> {}
    }
  }
}

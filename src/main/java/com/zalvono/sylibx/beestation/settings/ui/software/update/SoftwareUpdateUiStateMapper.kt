/*
 * Builds the screen's UI state by passing the view-model state, update model, upgrade state and
 * both progress values straight to toUiState.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.domain.model.BSSProgress

internal fun uiStateOf(
  state: ViewModelState,
  model: SoftwareUpdateModel,
  upgradeState: UpgradeState,
  currentTimestamp: BSSProgress,
  countdownTimestamp: BSSProgress,
) = state.toUiState(model, upgradeState, currentTimestamp, countdownTimestamp)

/*
 * Clears the stored upgrade restart time once fetching basic upgrade status succeeds; thrown
 * exceptions are swallowed.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

internal suspend fun SoftwareUpdateViewModel.startCountdownIfNeedCheck() {
  try {
    upgradeManager.getUpgradeSettingBasicStatus()
      .onSuccess { upgradeManager.clearUpgradeRestartTime() }
  } catch (e: Exception) {
    // Failures are ignored
  }
}

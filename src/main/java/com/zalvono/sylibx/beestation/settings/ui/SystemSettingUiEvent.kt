/*
 * Defines the events the system settings screens can emit, as a closed hierarchy with a
 * software-update branch and a general settings branch, so consumers can match each branch
 * exhaustively.
 */
package com.zalvono.sylibx.beestation.settings.ui

import com.zalvono.sylibx.beestation.settings.domain.model.PreCheckState
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem

sealed interface SystemSettingUiEvent {
    sealed class SoftwareUpdate: SystemSettingUiEvent {
        data class NavigateTo(val navItem: NavItem) : SoftwareUpdate()
        data class OpenReleaseNotePage(val url: String) : SoftwareUpdate()
        data class OpenPreCheckScreen(val preCheckStage: PreCheckState) : SoftwareUpdate()
        data object FinishSystemSettingActivity : SoftwareUpdate()
        data object ShowUpdateNowDialog : SoftwareUpdate()
        /**
         * Gives this branch an explicit value for nothing to act on, so no null is needed.
         */
        data object NoEvent : SoftwareUpdate()
    }

    sealed class Settings: SystemSettingUiEvent {
        /**
         * Same name as SoftwareUpdate.NavigateTo, so code that sees both branches must qualify
         * which one it means.
         */
        data class NavigateTo(val navItem: NavItem) : Settings()
        data class PowerManagementAction(val stationId: String, val actionName: String, val actionExpectedMinutes: Int, val actionStartTime: Long) : Settings()
        data object OpenNotificationSettings: Settings()
        data object FinishSystemSettingActivity : Settings()
        data object NoEvent : Settings()
    }
}

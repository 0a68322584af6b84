/*
 * Holds the raw flags of the notification settings screen and folds them into the UI state the
 * screen renders. Each switch carries its on value plus an enabled flag that is off while that
 * switch is toggling or after its load failed, and a shared busy flag is set while either switch
 * toggles. Default starts with every flag off except push availability.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.settings

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.presentation.component.snackbar.SnackbarState

data class ViewModelState(
    val isEmailNotificationToggling: Boolean,
    val isEmailNotificationOn: Boolean,
    val isEmailNotificationLoadFailed: Boolean,
    val isPushNotificationToggling: Boolean,
    val isPushPaired: Boolean,
    val isPushNotificationLoadFailed: Boolean,
    val beeUserInfo: BeeUserInfo?,
    val beeStation: BeeStation?,
    val shouldShowUpdateBSMDialog: Boolean,
    val isPushNotificationAvailable: Boolean,
    val snackbarState: SnackbarState? = null,
) {
    companion object {
        /**
         * Push is marked available here while every other flag is false, user info and station are
         * null, and snackbarState takes its null default.
         */
        val Default: ViewModelState = ViewModelState(
            isEmailNotificationToggling = false,
            isEmailNotificationOn = false,
            isEmailNotificationLoadFailed = false,
            isPushNotificationToggling = false,
            isPushPaired = false,
            isPushNotificationLoadFailed = false,
            beeUserInfo = null,
            beeStation = null,
            shouldShowUpdateBSMDialog = false,
            isPushNotificationAvailable = true,
        )
    }

    fun toUiState(): NotificationSettingsUiState {
        // True while either the email or the push switch is being toggled
        val isToggling = isEmailNotificationToggling || isPushNotificationToggling
        // Arguments are positional, so their order must match the NotificationSettingsUiState
        // constructor; isPushNotificationAvailable and isToggling are each passed twice.
        return NotificationSettingsUiState(
            NotificationSettingsUiState.SwitchState(
                isEmailNotificationOn,
                !isEmailNotificationToggling && !isEmailNotificationLoadFailed
            ),
            isPushNotificationAvailable,
            NotificationSettingsUiState.SwitchState(
                isPushPaired,
                !isPushNotificationToggling && !isPushNotificationLoadFailed
            ),
            isPushNotificationAvailable,
            isToggling,
            isToggling,
            shouldShowUpdateBSMDialog,
            snackbarState,
        )
    }
}

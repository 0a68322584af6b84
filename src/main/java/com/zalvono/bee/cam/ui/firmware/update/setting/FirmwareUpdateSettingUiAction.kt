/*
 * One-shot commands from the view model: show a snackbar state, or open the firmware update
 * screen.
 */
package com.zalvono.bee.cam.ui.firmware.update.setting

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState

sealed class FirmwareUpdateSettingUiAction {
    class ShowSnackbar(val snackbarState: BCSnackbarState) : FirmwareUpdateSettingUiAction()
    object GoToFirmwareUpdate : FirmwareUpdateSettingUiAction()
}

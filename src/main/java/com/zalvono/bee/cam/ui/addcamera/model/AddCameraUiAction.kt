/*
 * Defines the one-off events the add-camera flow sends to its UI. Because the class is sealed, a
 * when over it can cover every case without an else branch.
 */
package com.zalvono.bee.cam.ui.addcamera.model

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.dscam.camera.add.wireless.WifiCamConfigStep

sealed class AddCameraUiAction {
    data class Navigate(val step: WifiCamConfigStep) : AddCameraUiAction()
    data object FinishFlow : AddCameraUiAction()
    data object ShowDuplicateNameDialog : AddCameraUiAction()
    data object ShowUnsupportedModelDialog : AddCameraUiAction()
    data class ShowSnackbar(val snackbarState: BCSnackbarState) : AddCameraUiAction()
    data class OpenFirmwareUpdatePage(val cameraId: Int) : AddCameraUiAction()
}

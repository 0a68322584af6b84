/*
 * A closed set of UI actions for camera device management: None, three dialog requests, and a
 * login launch that carries a nullable camera id.
 */
package com.zalvono.dscam.cameraedit

sealed class CamDeviceManagementUiAction {
    data object None : CamDeviceManagementUiAction()
    data object ShowDuplicateNameDialog : CamDeviceManagementUiAction()
    data object ShowCamUnknownDialog : CamDeviceManagementUiAction()
    data object ShowCamRemovedDialog : CamDeviceManagementUiAction()
    data class LaunchLogin(val camId: Long?) : CamDeviceManagementUiAction()
}

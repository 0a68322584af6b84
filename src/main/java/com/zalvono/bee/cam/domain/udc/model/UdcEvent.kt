/*
 * Closed set of event identifiers. Each singleton's toString returns its bc_-prefixed name instead
 * of the data object default, so code that turns an event into a string gets that key.
 */
package com.zalvono.bee.cam.domain.udc.model

/**
 * Being sealed, a when over UdcEvent must cover all seven objects or add an else branch.
 */
sealed class UdcEvent {
    data object AddCamera : UdcEvent() {
        override fun toString() = "bc_add_camera"
    }
    data object ClickConnectCamWifi : UdcEvent() {
        override fun toString() = "bc_click_connect_cam_wifi"
    }
    data object ClickGenerateWifiQrcode : UdcEvent() {
        override fun toString() = "bc_click_generate_wifi_qrcode"
    }
    data object ClickManualAddCamAddress : UdcEvent() {
        override fun toString() = "bc_click_manual_add_cam_address"
    }
    data object AddCameraFailed : UdcEvent() {
        override fun toString() = "bc_add_camera_failed"
    }
    data object AddCameraSucceed : UdcEvent() {
        override fun toString() = "bc_add_camera_succeed"
    }
    data object Connectivity : UdcEvent() {
        override fun toString() = "bc_connectivity"
    }
}

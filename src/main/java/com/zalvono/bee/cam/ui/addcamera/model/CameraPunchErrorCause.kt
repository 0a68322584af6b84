/*
 * Defines string codes naming the step at which a camera punch attempt failed; every value shares
 * the "punch_" prefix.
 */
package com.zalvono.bee.cam.ui.addcamera.model

object CameraPunchErrorCause {

    // Target camera timeout
    const val TIMEOUT                     = "punch_timeout"

    // Bluetooth error
    const val BT_CONNECTION_FAILED        = "punch_bt_connection_failed"

    // Cannot retrieve data from camera
    const val NO_BT_DATA                  = "punch_no_bt_data"

    /**
     * The codes below cover firmware version, public key, punch info, IP test, port punch and
     * status check failures; no two values in the object are equal.
     */
    const val GET_FW_VERSION_FAILED       = "punch_get_fw_version_failed"
    const val FW_VERSION_NOT_SUPPORTED    = "punch_fw_version_not_supported"
    const val GET_PUBLIC_KEY_FAILED       = "punch_get_public_key_failed"
    const val GET_PUNCH_INFO_FAILED       = "punch_get_punch_info_failed"
    const val TEST_IP_CONNECTION_FAILED   = "punch_test_ip_connection_failed"
    const val PORT_PUNCH_FAILED           = "punch_port_punch_failed"
    const val CHECK_PUNCHING_STATUS_FAILED= "punch_check_punching_status_failed"
}

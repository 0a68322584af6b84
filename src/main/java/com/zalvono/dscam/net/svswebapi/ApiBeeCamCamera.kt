/*
 * Names the SYNO.BeeCam.Camera API for ApiRequest and holds its version constant and four method
 * names: adding a camera, fetching its credential, listing install status and upgrading firmware.
 * The constructor's Type is handed to ApiRequest as the response type.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import java.lang.reflect.Type

class ApiBeeCamCamera<Result>(responseType: Type) : ApiRequest<Result>(responseType) {

    override fun getApiName(): String {
        return API_BEECAM_CAMERA
    }

    companion object {
        const val API_BEECAM_CAMERA = "SYNO.BeeCam.Camera"
        const val API_VERSION = 1

        /**
         * Add camera for SynoCam
         */
        const val METHOD_ADD = "add"

        /**
         * Get the SynoCam credential
         */
        const val METHOD_GET_SYNOCAM_CREDENTIAL = "get_synocam_credential"

        /**
         * List the install status of cameras
         */
        const val METHOD_LIST_INSTALL_STATUS = "list_install_status"

        /**
         * Upgrade firmware
         */
        const val METHOD_UPGRADE_FIRMWARE = "upgrade_firmware"
    }
}

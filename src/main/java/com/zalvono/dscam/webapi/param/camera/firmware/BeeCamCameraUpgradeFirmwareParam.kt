/*
 * Builds the firmware-upgrade request parameters from a camera id and a trigger cause, fixed once
 * at construction.
 */
package com.zalvono.dscam.webapi.param.camera.firmware

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class BeeCamCameraUpgradeFirmwareParam(cameraId: Int, triggerCause: String) : ApiParam() {

    companion object {
        private const val KEY_CAMERA_ID = "camera_id"
        private const val KEY_TRIGGER_CAUSE = "trigger"

        /**
         * These are the known trigger cause values, but the constructor accepts any String and
         * does not check it against them.
         */
        const val TRIGGER_CAUSE_RETRY_BY_UPGRADE = "retry_by_upgrade"
        const val TRIGGER_CAUSE_RETRY_BY_ADD = "retry_by_add"
        const val TRIGGER_CAUSE_UPGRADE_BY_USER = "upgrade_by_user"
    }

    override val pairs = arrayListOf(
        SVSApiParam(KEY_CAMERA_ID, cameraId),
        SVSApiParam(KEY_TRIGGER_CAUSE, triggerCause),
    )

}

/*
 * Maps a camera model to the CameraStatus shown in the UI. The top-level camStatus picks the state
 * directly, except TRANSITION, whose state is decoded from statusFlags through CamTransientStatus.
 */
package com.zalvono.bee.cam.domain.camera

import com.zalvono.dscam.models.CamModel
import com.zalvono.svslib.core.define.CamDefine

object CameraStatusUtils {
    fun getCameraStatus(camModel: CamModel?): CameraStatus {
        // A null model yields UNKNOWN instead of throwing.
        camModel ?: return CameraStatus.UNKNOWN
        // This when has no else branch, so every CamStatus value must be covered here.
        return when (camModel.camStatus) {
            CamDefine.CamStatus.TRANSITION -> {
                // For example, a TRANSITION camera whose flags decode to DISABLING shows
                // DISABLING, while ENABLING or either restart shows SETTING.
                when (CamDefine.CamTransientStatus.get(camModel.statusFlags)) {
                    CamDefine.CamTransientStatus.DISABLING -> CameraStatus.DISABLING
                    CamDefine.CamTransientStatus.ENABLING,
                    CamDefine.CamTransientStatus.RESTARTING,
                    CamDefine.CamTransientStatus.HW_RESTARTING -> CameraStatus.SETTING

                    CamDefine.CamTransientStatus.DELETING -> CameraStatus.DELETING
                    CamDefine.CamTransientStatus.CONFIGURING -> CameraStatus.CONFIGURING
                    CamDefine.CamTransientStatus.FIRMWARE_UPDATING -> CameraStatus.FIRMWARE_UPDATING
                    CamDefine.CamTransientStatus.UPNP_SEARCHING -> CameraStatus.UPNP_SEARCHING
                    // A transition with no transient flag is shown as FW_INCOMPATIBLE, not
                    // UNKNOWN.
                    CamDefine.CamTransientStatus.NONE -> CameraStatus.FW_INCOMPATIBLE
                    CamDefine.CamTransientStatus.UNRECOGNIZED,
                    CamDefine.CamTransientStatus.UNSTABLE,
                    CamDefine.CamTransientStatus.ALL -> CameraStatus.UNKNOWN

                }
            }

            CamDefine.CamStatus.NORMAL -> CameraStatus.NORMAL
            CamDefine.CamStatus.DELETED -> CameraStatus.DELETED
            CamDefine.CamStatus.SETTING -> CameraStatus.SETTING
            // STOPPING is grouped with DISABLED, so a camera still stopping already shows as
            // disabled.
            CamDefine.CamStatus.DISABLED,
            CamDefine.CamStatus.STOPPING -> CameraStatus.DISABLED

            // Connection and stream failures all become DISCONNECTED.
            CamDefine.CamStatus.DISCONNECTED,
            CamDefine.CamStatus.HOST_FAILED,
            CamDefine.CamStatus.RTSP_ERROR,
            CamDefine.CamStatus.GET_NO_VIDEO,
            CamDefine.CamStatus.DIFF_CAP,
            CamDefine.CamStatus.NO_CAP -> CameraStatus.DISCONNECTED

            // All remaining states, including READY and UNAUTHORIZED, show as UNAVAILABLE.
            CamDefine.CamStatus.EMPTY,
            CamDefine.CamStatus.UNAVAILABLE,
            CamDefine.CamStatus.READY,
            CamDefine.CamStatus.INACCESSIBLE,
            CamDefine.CamStatus.UNRECOGNIZED,
            CamDefine.CamStatus.SERVER_DISCONN,
            CamDefine.CamStatus.MIGRATING,
            CamDefine.CamStatus.OTHERS,
            CamDefine.CamStatus.REC_STORAGE_REMOVED,
            CamDefine.CamStatus.UNAUTHORIZED,
            CamDefine.CamStatus.INACTIVATED -> CameraStatus.UNAVAILABLE
        }
    }
}

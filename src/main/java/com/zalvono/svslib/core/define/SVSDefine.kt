/*
 * Gathers app-wide constants: a local id, two camera-kind labels, bit-flag privileges for cameras
 * and system roles, and ordinal-based lists of add-on services and operation privileges. The flag
 * enums carry explicit values, so several can be combined with or and tested with and. The other
 * two lists rely on declaration order, and each ends in a count constant.
 */
package com.zalvono.svslib.core.define

import com.zalvono.svslib.core.util.Common

object SVSDefine {
    const val LOCAL_DS_ID = 0

    const val DSCAM = "DS cam"
    const val LIVECAM = "LiveCam"

    /**
     * Each flag is a distinct bit: LIVEVIEW is 1, PLAYBACK 2, LENS 4, AUDIO 8 and DIGIOUT 16. So
     * live view plus playback is 3, and NONE (0) matches no flag.
     */
    enum class CamPrivType(val value: Int) {
        CAM_PRIV_NONE(0),
        CAM_PRIV_LIVEVIEW(1 shl 0),
        CAM_PRIV_PLAYBACK(1 shl 1),
        CAM_PRIV_LENS(1 shl 2),
        CAM_PRIV_AUDIO(1 shl 3),
        CAM_PRIV_DIGIOUT(1 shl 4);

    }

    /**
     * Only ordinals identify these services. SERVICE_CNT stays last so its ordinal equals the
     * number of services before it, and inserting anywhere else shifts every later ordinal.
     */
    enum class AddonService {
        SERVICE_UNDEFINED,
        SERVICE_DEVICE_PACK,
        SERVICE_CMS,
        SERVICE_VS,
        SERVICE_JOYSTICK,
        SERVICE_ACSCTRL,
        SERVICE_LOCAL_DISPLAY,
        SERVICE_TRANSACTIONS,
        SERVICE_TIME_LAPSE,
        SERVICE_IP_SPEAKER,
        SERVICE_DUAL_AUTH,
        SERVICE_ARCHIVE_VAULT,
        SERVICE_LIVEVIEW_MULTICAST,
        SERVICE_YOUTUBE_LIVE,
        SERVICE_FAILOVER,
        SERVICE_CLIENT_MANAGEMENT,
        SERVICE_IOMODULE,
        SERVICE_EDGE_RECORDING,
        SERVICE_CNT
    }

    // System privilege
    enum class PrivAuth(val value: Int) {
        PRIV_AUTH_NO_ACCESS(0),
        PRIV_AUTH_ADMIN(1 shl 0),
        PRIV_AUTH_MANAGER(1 shl 1),
        PRIV_AUTH_VIEWER(1 shl 2),
        /**
         * 0xFF sets all of the low eight bits, covering ADMIN, MANAGER and VIEWER plus five bits
         * no constant uses.
         */
        PRIV_AUTH_ALL(0xFF);
        companion object {
            /**
             * This is a plain companion function rather than an operator, called as
             * PrivAuth.get(type); its declared result is non-null, unlike the DVA lookups.
             */
            fun get(type: Int): PrivAuth {
                return Common.getEnum(type, PRIV_AUTH_NO_ACCESS)
            }
        }
    }

    /**
     * Operation privileges are identified by ordinal. PRIV_TOTAL_NUM closes the list with ordinal
     * 76, the number of operations above it, so new entries belong before it to keep existing
     * ordinals unchanged.
     */
    enum class PRIV_OPER {
        PRIV_MANUAL_RECORD,
        PRIV_LIVEVIEW_SNAPSHOT,
        PRIV_REC_PLAYBACK,
        PRIV_REC_DOWNLOAD,
        PRIV_REC_LOCK,
        PRIV_REC_DELETE,
        PRIV_EDGE_DELETE,
        PRIV_LOG_DOWNLOAD,
        PRIV_LOG_SHOW,
        PRIV_REC_SNAPSHOT,
        PRIV_SNAPSHOT_VIEW,
        PRIV_SNAPSHOT_EDIT,
        PRIV_SNAPSHOT_DOWNLOAD,
        PRIV_SNAPSHOT_LOCK,
        PRIV_SNAPSHOT_DELETE,
        PRIV_REC_EXPORT,
        PRIV_REC_MOUNT,
        PRIV_CAMERA_EDIT,
        PRIV_CAMERA_ADD_DEL,
        PRIV_EMAP_EDIT,
        PRIV_EMAP_ADD_DEL,
        PRIV_IOMODULE_EDIT,
        PRIV_IOMODULE_ADD_DEL,
        PRIV_LOG_CLEAR,
        PRIV_REC_TRUNC,
        PRIV_LAYOUT_EDIT,
        PRIV_LAYOUT_ADD_DEL,
        PRIV_HOME_MODE_SWITCH,
        PRIV_HOME_MODE_EDIT,
        PRIV_HOME_MODE_MOBILE_BIND,
        PRIV_IVA_EDIT,
        PRIV_IVA_ADD_DEL,
        PRIV_ARCH_REC_PLAY,
        PRIV_DOOR_VIEW,
        PRIV_DOOR_EDIT_CONTROLLER,
        PRIV_DOOR_ADD_DEL_CONTROLLER,
        PRIV_DOOR_ENABLE_DISABLE_CONTOLLER,
        PRIV_DOOR_EDIT_CARDHOLDER_ACCESSRULE,
        PRIV_DOOR_ADD_DEL_CARDHOLDER_ACCESSRULE,
        PRIV_DOOR_IMPORT_CARDHOLDER,
        PRIV_DOOR_BLOCK_CARDHOLDER,
        PRIV_DOOR_ACK_LOG,
        PRIV_DOOR_DOWNLOAD_LOGS,
        PRIV_DOOR_CLEAR_LOGS,
        PRIV_DOOR_SAVE_ADV_SETTINGS,
        PRIV_INTERCOM_MANUAL_LOCK,
        PRIV_INTERCOM_MANUAL_UNLOCK,
        PRIV_INTERCOM_MANUAL_ACCESS,
        PRIV_INTERCOM_DOWNLOAD_LOG,
        PRIV_INTERCOM_CLEAR_LOG,
        PRIV_TRANS_DEVICE_VIEW,
        PRIV_TRANS_DEVICE_EDIT_DEVICE,
        PRIV_TRANS_DEVICE_ADD_DEL,
        PRIV_TRANS_DEVICE_ENABLE,
        PRIV_TRANS_DEVICE_EDIT_ARCHIVE_SETTING,
        PRIV_TRANS_DEVICE_LOCK,
        PRIV_TRANS_DEVICE_DEL_HISTORY,
        PRIV_TRANS_DEVICE_DOWNLOAD_HISTORY,
        PRIV_IPSPEAKER_EDIT_SPEAKER,
        PRIV_IPSPEAKER_ADD_DEL_SPEAKER,
        PRIV_IPSPEAKER_ENABLE_DISABLE_SPEAKER,
        PRIV_TIMELAPSE_EDIT_TASK,
        PRIV_TIMELAPSE_ADD_DEL_TASK,
        PRIV_VIEW_DVA_RESULT,
        PRIV_LOCK_UNLOCK_DVA_RESULT,
        PRIV_DOWNLOAD_DVA_RESULT,
        PRIV_DEL_DVA_RESULT,
        PRIV_LIVECAM_PAIR,
        PRIV_FACE_VIEW_DETECTED_INFO,
        PRIV_FACE_ADJUST_DETECTED_INFO,
        PRIV_FACE_ADD_DEL_REGISTERED_FACE,
        PRIV_FACE_EDIT_REGISTERED_FACE,
        PRIV_FACE_EDIT_TASK,
        PRIV_FACE_ADD_DEL_TASK,
        PRIV_ACTIONRULE_MANUAL_TRIGGER,
        PRIV_CAMERA_REMOVE_MASK,
        PRIV_TOTAL_NUM
    }
}

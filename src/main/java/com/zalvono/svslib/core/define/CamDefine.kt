/*
 * Groups the camera enums for status, profiles, codecs, privileges and parameter flags; three of
 * them carry a string resource for display. Lookups go through companion get functions. CamStatus
 * matches its own code field, VideoType and AudioType can also match codec text, and most other
 * Int lookups hand the value to Common.getEnum with a default entry. CamTransientStatus and
 * CamParamCheckFlag build masks through SVSUtils.getBitMasks with a start of 1 and test flags by
 * AND-ing against them.
 */
package com.zalvono.svslib.core.define

import androidx.annotation.StringRes
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.sylib.core.R

/**
 * Define enumerate in camera
 */
class CamDefine {
    /**
     * Camera states keyed by an explicit numeric code. Several codes share one display string; for
     * example, UNAVAILABLE, READY and INACCESSIBLE all show status_unknown.
     */
    enum class CamStatus(val code: Int, @StringRes val resId: Int) {
        EMPTY(0, R.string.status),
        NORMAL(1, com.zalvono.svslib.core.R.string.status_normal),
        DELETED(2, com.zalvono.svslib.core.R.string.status_deleted),
        DISCONNECTED(3, com.zalvono.svslib.core.R.string.conn_status_failed),
        UNAVAILABLE(4, com.zalvono.svslib.core.R.string.status_unknown),
        READY(5, com.zalvono.svslib.core.R.string.status_unknown),
        INACCESSIBLE(6, com.zalvono.svslib.core.R.string.status_unknown),
        DISABLED(7, com.zalvono.svslib.core.R.string.status_disabled),
        UNRECOGNIZED(8, com.zalvono.svslib.core.R.string.conn_status_unrecognized),
        SETTING(9, com.zalvono.svslib.core.R.string.status_setting),
        SERVER_DISCONN(10, com.zalvono.svslib.core.R.string.status_unknown),
        MIGRATING(11, com.zalvono.svslib.core.R.string.conn_status_migrating),
        OTHERS(12, com.zalvono.svslib.core.R.string.conn_status_others),
        REC_STORAGE_REMOVED(13, com.zalvono.svslib.core.R.string.status_unknown),
        STOPPING(14, com.zalvono.svslib.core.R.string.conn_status_stopping),
        HOST_FAILED(15, com.zalvono.svslib.core.R.string.conn_status_failed),
        UNAUTHORIZED(16, com.zalvono.svslib.core.R.string.status_unauthorized),
        RTSP_ERROR(17, com.zalvono.svslib.core.R.string.conn_status_failed),
        GET_NO_VIDEO(18, com.zalvono.svslib.core.R.string.conn_status_failed),
        DIFF_CAP(19, com.zalvono.svslib.core.R.string.conn_status_failed),
        NO_CAP(20, com.zalvono.svslib.core.R.string.load_capability),
        INACTIVATED(21, com.zalvono.svslib.core.R.string.status_inactivated),
        TRANSITION(22, com.zalvono.svslib.core.R.string.status_setting);

        /**
         * True for exactly the eight states listed; SERVER_DISCONN, UNRECOGNIZED and OTHERS return
         * false.
         */
        val isDisconnected: Boolean
            get() = this == DISCONNECTED || this == HOST_FAILED
                    || this == UNAUTHORIZED || this == RTSP_ERROR
                    || this == GET_NO_VIDEO || this == DIFF_CAP
                    || this == NO_CAP || this == INACTIVATED

        companion object {
            /**
             * Searches all entries by the code field, not by ordinal, so a code with no entry,
             * such as 99 or -1, yields EMPTY.
             */
            operator fun get(code: Int): CamStatus =
                CamStatus.values().find { it.code == code } ?: EMPTY
        }
    }

    /**
     * An older status set with no code field, where each entry carries only its display string.
     */
    enum class LegacyCamStatus(@param:StringRes val resId: Int) {
        NORMAL(com.zalvono.svslib.core.R.string.status_normal),
        SETTING(com.zalvono.svslib.core.R.string.status_setting),
        DISCONNECTED(com.zalvono.svslib.core.R.string.status_disconnected),
        UNAUTHORIZED(com.zalvono.svslib.core.R.string.status_unauthorized),
        RESOLUTION_ERROR(com.zalvono.svslib.core.R.string.status_err_resolution),
        DISABLED(com.zalvono.svslib.core.R.string.status_disabled),
        UNKNOWN(com.zalvono.svslib.core.R.string.status_unknown),
        DELETED(com.zalvono.svslib.core.R.string.status_deleted),
        STOPPING(com.zalvono.svslib.core.R.string.status_stopping),
        CONNECTION_ERROR(com.zalvono.svslib.core.R.string.error_conn_failed),
        UNSUPPORT_MPEG4(com.zalvono.svslib.core.R.string.str_camera_not_support_codec),
        TRANSITION(com.zalvono.svslib.core.R.string.status_setting),
        OTHERS(com.zalvono.svslib.core.R.string.conn_status_others);

        companion object {
            /**
             * The lookup is delegated to Common.getEnum with UNKNOWN as the default entry.
             */
            operator fun get(type: Int): LegacyCamStatus = Common.getEnum(type, UNKNOWN)
        }
    }

    enum class ProfileSettingType {
        LIVE, LIVE_MOBILE, SCHE_CONT, SCHE_MD, SCHE_CUSTOM_1, SCHE_CUSTOM_2,
        ANALYTICS, ACTRULE, MANUAL, EDGE, ADV_SCHE_CONT, ADV_LIVE;
        companion object {
            /**
             * This is not an operator, so callers write ProfileSettingType.get(n) rather than
             * ProfileSettingType[n]; LIVE is the default passed to Common.getEnum.
             */
            fun get(type: Int): ProfileSettingType = Common.getEnum(type, LIVE)
        }
    }

    enum class CamProfile {
        CAM_PROFILE_TYPE_HIGH,
        CAM_PROFILE_TYPE_MEDIAN,
        CAM_PROFILE_TYPE_LOW,
        CAM_PROFILE_TYPE_COUNT;

        companion object {
            /**
             * The default is the middle profile, CAM_PROFILE_TYPE_MEDIAN, not the first entry.
             */
            operator fun get(type: Int): CamProfile = Common.getEnum(type, CAM_PROFILE_TYPE_MEDIAN)
        }
    }

    /**
     * Quality holds a width*height text, for example 1920*1080 for the balanced profile.
     */
    enum class RecordingType(val quality: String) {
        CAM_PROFILE_TYPE_HIGH("2560*1440"),
        CAM_PROFILE_TYPE_BALANCE("1920*1080")
    }

    enum class VideoType(val value: String) {
        UNKNOWN("unknown"),
        MJPEG("MJPEG"),
        MPEG4("MPEG4"),
        H264("H.264"),
        EMAP("EMAP"),
        MXPEG("MXPEG"),
        H265("H.265"),
        H264PLUS("H.264+"),
        H265PLUS("H.265+");

        companion object {
            operator fun get(type: Int): VideoType = Common.getEnum(type, UNKNOWN)
            /**
             * This is an exact, case-sensitive match on the display value: "H.264" maps to H264,
             * but "H264" or "h.264" fall through to UNKNOWN.
             */
            operator fun get(type: String): VideoType {
                VideoType.values().forEach {
                    if (it.value == type) {
                        return it
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Each codec lists the names it is matched against, and G726 is also matched on its first name
     * as a substring.
     */
    enum class AudioType(vararg val values: String) {
        UNKNOWN("unknown"),
        PCM("PCM", "L16", "L8"),
        G711("G711", "PCMA", "PCMU"),
        G726("G726"),
        AAC("AAC", "MP4A-LATM", "MPEG4-GENERIC"),
        AMR("AMR", "AMR-WB");

        companion object {
            operator fun get(type: Int): AudioType = Common.getEnum(type, UNKNOWN)
            operator fun get(type: String): AudioType {
                // This check runs first and matches by substring, so a name such as "G726-32"
                // still maps to G726 even though it equals no listed alias.
                if (type.contains(G726.values.first())) {
                    return G726
                }
                // Other names need an exact alias match: "PCMU" gives G711 and "AMR-WB" gives AMR,
                // and the search stops at the first entry found.
                values().forEach {
                    it.values.forEach { mode ->
                        if (type == mode) {
                            return it
                        }
                    }
                }
                return UNKNOWN
            }
        }
    }

    /**
     * Transient states are bit flags packed in one Int, and each entry's mask comes from
     * SVSUtils.getBitMasks with a start of 1.
     */
    enum class CamTransientStatus(@param:StringRes val stringId: Int) {
        NONE(com.zalvono.svslib.core.R.string.status_normal),
        UNRECOGNIZED(com.zalvono.svslib.core.R.string.conn_status_unrecognized),
        DISABLING(com.zalvono.svslib.core.R.string.conn_status_disabling),
        ENABLING(com.zalvono.svslib.core.R.string.status_setting),
        RESTARTING(com.zalvono.svslib.core.R.string.status_setting),
        DELETING(com.zalvono.svslib.core.R.string.conn_status_deleting),
        CONFIGURING(com.zalvono.svslib.core.R.string.conn_status_configuring),
        HW_RESTARTING(com.zalvono.svslib.core.R.string.status_setting),
        UNSTABLE(com.zalvono.svslib.core.R.string.status_unknown),
        FIRMWARE_UPDATING(com.zalvono.svslib.core.R.string.firmware_updating),
        UPNP_SEARCHING(com.zalvono.svslib.core.R.string.common_connecting),
        ALL(com.zalvono.svslib.core.R.string.status_setting) {
            // subList(0, lastIndex) drops the last entry, which is ALL itself, so this mask
            // combines every other state's mask, NONE and UNSTABLE included.
            override val mask: Int get() = getMask(CamTransientStatus.values()
                .toList().subList(0, CamTransientStatus.values().lastIndex))};

        open val mask: Int get() = getMask(this)

        companion object {
            // Picks one state by a fixed priority, so a flag with both DELETING and ENABLING bits
            // set gives DELETING. Only the eight tested states can come back, and an Int that
            // overlaps none of their masks gives NONE.
            operator fun get(statusFlag: Int): CamTransientStatus {
                var status: CamTransientStatus = NONE
                if (isFlagSet(statusFlag, DELETING)) {
                    status = DELETING
                } else if (isFlagSet(statusFlag, ENABLING)) {
                    status = ENABLING
                } else if (isFlagSet(statusFlag, DISABLING)) {
                    status = DISABLING
                } else if (isFlagSet(statusFlag, CONFIGURING)) {
                    status = CONFIGURING
                } else if (isFlagSet(statusFlag, RESTARTING)) {
                    status = RESTARTING
                } else if (isFlagSet(statusFlag, HW_RESTARTING)) {
                    status = HW_RESTARTING
                } else if (isFlagSet(statusFlag, FIRMWARE_UPDATING)) {
                    status = FIRMWARE_UPDATING
                } else if (isFlagSet(statusFlag, UPNP_SEARCHING)) {
                    status = UPNP_SEARCHING
                }
                return status
            }

            // This test is numeric, not bitwise: the flag must exceed NONE's mask and differ from
            // UNSTABLE's mask exactly.
            fun isTransient(statusFlag: Int): Boolean =
                statusFlag > NONE.mask && statusFlag != UNSTABLE.mask

            private fun isFlagSet(flag: Int, target: CamTransientStatus): Boolean =
                (target.mask and flag) != 0

            // The varargs form and the list form pass their arguments to SVSUtils.getBitMasks in
            // opposite order, with the same start of 1.
            fun getMask(vararg args: CamTransientStatus): Int =
                SVSUtils.getBitMasks(1, *args)

            fun getMask(args: List<CamTransientStatus>): Int =
                SVSUtils.getBitMasks(args, 1)
        }
    }

    enum class CamRecStatus {
        NONE, CONTINUOUS, MOTION_DETECTION, CUSTOM_1, CUSTOM_2,
        MANUAL, EXTERNAL, ANALYTICS, EDGE, ACTIONRULE, CONTINUOUS_ADVANCED,
        POS_EVENT, IVA_EVENT;
        companion object {
            operator fun get(type: Int): CamRecStatus = Common.getEnum(type, NONE)
        }
    }

    /**
     * Privilege bits combine with OR, and ALL sets the low 8 bits, which covers all five named
     * bits (0x1F) plus three more.
     */
    enum class CamPrivilege(val value: Int) {
        NO_ACCESS(0x00000000),
        LIVEVIEW(0x00000001),
        PLAYBACK(0x00000002),
        LENS(0x00000004),
        AUDIO(0x00000008),
        DIGITOUT(0x00000010),
        ALL(0x000000FF)
    }

    /**
     * Flags for checked camera parameters, tested as bits within one Int.
     */
    enum class CamParamCheckFlag {
        NONE, TIME_SERVER, VIDEO_MIRROR, VIDEO_FLIP, VIDEO_ROTATE,
        EXPOSURE_CONTROL, EXPOSURE_MODE, OSD_TIMESTAMP, BRIGHTNESS,
        CONTRAST, SATURATION, SHARPNESS, WHITE_BALANCE, HDR,
        DENOISE, DAY_LIGHT_SAVING, TIME_ZONE, LED_INDICATOR,
        PRIVACY_MASK, CAMERA_NAME;

        companion object {
            /**
             * The start value given to SVSUtils.getBitMasks, the same 1 that CamTransientStatus
             * uses.
             */
            private const val bitMaskStartAt: Int = 1
            fun getMaskArgs(vararg args: CamParamCheckFlag): Int =
                SVSUtils.getBitMasks(bitMaskStartAt, *args)
            fun getMask(args: List<CamParamCheckFlag>): Int =
                SVSUtils.getBitMasks(args, bitMaskStartAt)
        }

        val mask: Int get() = getMaskArgs(this)
        /**
         * True when this flag's mask shares any bit with value, so a combined value from getMask
         * can be tested one flag at a time.
         */
        fun isEnable(value: Int): Boolean = (mask and value) != 0
    }

    enum class PrivacyMaskSource {
        SVS, SynoCam;
        companion object {
            operator fun get(type: Int): PrivacyMaskSource {
                // SVS is the default entry passed to Common.getEnum.
                return Common.getEnum(type, SVS)
            }
        }
    }

}

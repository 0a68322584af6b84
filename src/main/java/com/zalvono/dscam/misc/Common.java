/*
 * Shared constants: intent and notification keys, device status codes and flag bits, recording
 * mode codes, a source type list, and a privilege enum that maps integer values back to its
 * constants.
 */
package com.zalvono.dscam.misc;

public class Common {
    public enum SourceType {
        ALL,
        SERVER_HEADER,
        SERVER,
        GROUP_HEADER,
        GROUP
    }

    public static final String INTENT_BUNDLE_KEY_LIVEVIEW_CAMERAS = "liveview_cameras";
    public static final String INTENT_BUNDLE_KEY_CONNECT_FROM_TUNNEL = "connect_from_tunnel";
    public static final String INTENT_BUNDLE_KEY_LOGIN_REDIRECT = "login_redirect";

    public static final String NOTIFICATION_TYPE_ID = "notification_type_id";
    public static final String NOTIFICATION_EVENT_ID = "notification_event_id";

    /**
     * Device status codes run from 0 to 18 with no gaps, one value per state.
     */
    public static final int DEV_STS_EMPTY = 0;
    public static final int DEV_STS_NORMAL = 1;
    public static final int DEV_STS_DELETED = 2;
    public static final int DEV_STS_DISCONNECTED= 3;
    public static final int DEV_STS_UNAVAILABLE = 4;
    public static final int DEV_STS_READY = 5;
    public static final int DEV_STS_INACCESSIBLE = 6;
    public static final int DEV_STS_DISABLED = 7;
    public static final int DEV_STS_UNRECOGNIZED = 8;
    public static final int DEV_STS_SETTING = 9;
    public static final int DEV_STS_SERVER_DISCONN = 10;
    public static final int DEV_STS_MIGRATING = 11;
    public static final int DEV_STS_OTHERS = 12;
    public static final int DEV_STS_REC_STORAGE_REMOVED = 13;
    public static final int DEV_STS_STOPPING = 14;
    public static final int DEV_STS_HOST_FAILED = 15;
    public static final int DEV_STS_UNAUTHORIZED = 16;
    public static final int DEV_STS_RTSP_ERROR = 17;
    public static final int DEV_STS_GET_NO_VIDEO = 18;

    /**
     * Each status flag is a single bit, so flags can be combined with | and tested with &; for
     * example, DISABLING and RESTARTING together give 0x0A.
     */
    public static final int DEV_STATUS_FLAG_NONE = 0x00;
    public static final int DEV_STATUS_FLAG_UNRECOGNIZED = 0x01;
    public static final int DEV_STATUS_FLAG_DISABLING = 0x02;
    public static final int DEV_STATUS_FLAG_ENABLING = 0x04;
    public static final int DEV_STATUS_FLAG_DELETING = 0x10;
    public static final int DEV_STATUS_FLAG_RESTARTING = 0x08;
    public static final int DEV_STATUS_FLAG_CONFIGURING = 0x20;
    public static final int DEV_STATUS_FLAG_HW_RESTARTING = 0x40;

    /**
     * The recording codes are not a contiguous range, because 5 has no constant.
     */
    public static final int API_REC_CONTINUOUS = 0;
    public static final int API_REC_MOTION_DETECT = 1;
    public static final int API_REC_CUSTOM_1 = 2;
    public static final int API_REC_MANUAL = 3;
    public static final int API_REC_EXTERNAL = 4;
    public static final int API_REC_EDGE = 6;
    public static final int API_REC_CUSTOM_2 = 7;
    public static final int API_REC_ACTION_RULE = 8;
    public static final int API_REC_ADV_CONT = 9;

    public enum PrivAuth {
        PRIV_AUTH_NO_ACCESS(0),
        PRIV_AUTH_ADMIN(1),
        PRIV_AUTH_MANAGER(2),
        PRIV_AUTH_VIEWER(4),
        PRIV_AUTH_ALL(255);

        private final int value;

        private PrivAuth(int value) {
            this.value = value;
        }

        /**
         * Matches exact values only, so a value such as 3, which equals no constant, or any
         * unknown number falls back to PRIV_AUTH_NO_ACCESS; 255 maps to PRIV_AUTH_ALL.
         */
        public static PrivAuth fromValue(int value) {
            for (PrivAuth auth : values()) {
                if (auth.getValue() == value) {
                    return auth;
                }
            }
            return PRIV_AUTH_NO_ACCESS;
        }

        public int getValue() {
            return value;
        }
    }
}

/*
 * Maps notification key strings to localized display text and summarizes notification filter
 * settings. NotificationGroupType turns a group title string into a constant carrying a string
 * resource, and NotificationEventType turns an event key into a constant carrying a resource plus
 * suffix pieces. Each enum fills its lookup map from values() on the first get call and keeps it
 * in static fields for later calls. getEventSelectString works on its own, counting the enabled
 * entries of a filter list and choosing between an all-enabled message and a total/enabled
 * subtitle.
 */
package com.zalvono.dscam.vos.svswebapi.notification;

import android.content.Context;
import android.text.TextUtils;

import com.zalvono.dscam.R;
import com.zalvono.svslib.core.util.SVSStringUtils;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

import java.util.HashMap;
import java.util.List;

/**
 * Defines enum of notification event and useful functions.
 *
 */
public class NotificationEventDefine {
    //Notiy text flags bit  definition
    final static int NOTIFY_EMAIL_FLAG = 0x0001;
    /**
     * Each flag is a distinct bit, so flags combine with bitwise OR and are tested with AND; email
     * plus mobile gives 0x0001 | 0x0004 = 0x0005.
     */
    final static int NOTIFY_SMS_FLAG = 0x0002;
    final static int NOTIFY_MOBILE_FLAG = 0x0004;

    /**
     * Enum of notification group, used to organize the group title string res and notification event group type.
     */
    public enum NotificationGroupType {
        /**
         * Returned by get for any title not in the map, so an unknown group falls back to this
         * constant and its str_all resource.
         */
        SS_GROUP_NONE("ss_common:common_all", R.string.str_all),
        SS_GROUP_SYSTEM("ss_common:system", R.string.str_system),
        SS_GROUP_CAMERA("ss_common:common_camera", R.string.str_camera),
        SS_GROUP_IOMODULE("ss_common:common_iomodule", R.string.str_common_iomodule),
        SS_GROUP_IPSPEAKER("ip_speaker:ip_speaker_speaker", R.string.str_ip_speaker_speaker),
        SS_GROUP_VS("ss_common:common_vs", R.string.str_common_vs),
        SS_GROUP_SERVER("ss_common:surveillance_server", R.string.str_server),
        SS_GROUP_ACS_CTRL("axis_access_controller:access_control", R.string.str_access_control),
        SS_GROUP_EXT_DEVICE("ss_common:external_device_capitalization", R.string.str_external_device_capitalization),
        SS_GROUP_FACE("face_recognition:face_analytics", R.string.str_face_analytics),
        SS_GROUP_VIDEO_ANALYTICS("video_analytics:video_analytics", R.string.str_video_analytics),
        SS_GROUP_POS("transactions:transactions", R.string.str_transactions),
        SS_GROUP_ARCHIVE("archive:archive_vault", R.string.str_archive_vault),
        SS_GROUP_CLIENT("ss_client:clients", R.string.str_clients),
        SS_GROUP_C2("ss_common:common_c2", R.string.common_c2),
        /**
         * Its empty title is still put into the title map, so get("") returns this constant rather
         * than the SS_GROUP_NONE fallback.
         */
        NOTIFICATION_GROUP_DEPRECATED("", R.string.error_unknown);

        /**
         * Package-private and set only by the constructor; title is the string the lookup map is
         * keyed by.
         */
        String title;
        int resId;
        /**
         * Guards initMap so the map is filled once; it becomes true only after every constant has
         * been inserted.
         */
        private static boolean isInited = false;
        /**
         * An enum constructor may not touch a non-constant static field such as this one, so
         * constants are registered later in initMap instead of while they are built.
         */
        private final static HashMap<String, NotificationGroupType> titleMap = new HashMap<>();

        NotificationGroupType(String title, int resId) {
            this.title = title;
            this.resId = resId;
        }

        /**
         * Walks values() in declaration order and keys each constant by its title; if two titles
         * matched, the later constant would replace the earlier one.
         */
        private static void initMap() {
            if (isInited) {
                return;
            }

            for (NotificationGroupType event : NotificationGroupType.values()) {
                titleMap.put(event.title, event);
            }
            isInited = true;
        }

        /**
         * Calls initMap itself, so callers need no setup step. Example: "ss_common:system" yields
         * SS_GROUP_SYSTEM, while an unmatched string, or null, finds no entry and yields
         * SS_GROUP_NONE.
         */
        public static NotificationGroupType get(String group_title) {
            initMap();
            NotificationGroupType event = titleMap.get(group_title);
            return event != null ? event : SS_GROUP_NONE;
        }

        /**
         * Resource id of the group's display title, left for the caller to resolve.
         */
        public int getResId() {
            return this.resId;
        }
    }

    /**
     * Enum of notification event type, used to organize the event type string res.
     */
    public enum NotificationEventType {
        /**
         * Constants declared without arguments use the no-argument constructor, getting an empty
         * key and the generic error resource; isDeprecated then reports true and initMap leaves
         * them out of the key map.
         */
        @Deprecated SS_TEST_MAIL, @Deprecated SS_CAMERA_ADDED, @Deprecated SS_CAMERA_DELETED,
        SS_CAM_CONN_LOST("notifilter_cam_connection_lost", R.string.noti_cam_conn_lost),
        SS_CAM_CONN_RESUMED("notifilter_cam_connection_resumed", R.string.noti_cam_conn_resumed),
        SS_MOTION_DETECTION("notifilter_motion_detected", R.string.noti_motion_detected),
        SS_CAM_APP_VMD_TRIGGERRED("notifilter_cam_app_vmd_triggered", R.string.noti_acap_vmd_detected),
        SS_CAM_DI_TRIGGERRED("notifilter_cam_di_triggered", R.string.noti_di_triggered),
        SS_CAM_EXT_DI_TRIGGERRED("notifilter_cam_ext_di_triggered", R.string.noti_ext_di_triggered),
        @Deprecated SS_MD_DI_TRIG,
        SS_CAM_AUDIO_DETECTED("notifilter_cam_audio_detected", R.string.noti_audio_detected),
        SS_CAM_TAMPERING_DETECTED("notifilter_cam_tampering_detected", R.string.noti_tampering_detected),
        SS_CAM_PIR_DETECTED("notifilter_cam_pir_detected", R.string.noti_pir_detected),
        SS_CAM_APP_TRIGGERRED("notifilter_cam_app_triggered", R.string.noti_advanced_event_detected),
        SS_ROTATION_LIMIT_REACHED("notifilter_rotation_limit_reached", R.string.noti_rotation_limit_reached),
        SS_STOP_REC_LIMIT_REACHED("notifilter_stop_rec_limit_reached", R.string.noti_stop_rec_limit_reached),
        @Deprecated SS_VS_ADDED,
        @Deprecated SS_VS_DELETED,
        SS_VS_CONN_LOST("notifilter_vs_connection_lost", R.string.noti_vs_conn_lost),
        SS_VS_CONN_RESUMED("notifilter_vs_connection_resumed", R.string.noti_vs_conn_resumed),
        @Deprecated SS_SLAVE_DS_ADDED,
        @Deprecated SS_SLAVE_DS_DELETED,
        SS_SLAVE_DS_CONN_LOST("notifilter_slave_ds_connection_lost", R.string.noti_rec_server_conn_lost),
        SS_SLAVE_DS_CONN_RESUMED("notifilter_slave_ds_connection_resumed", R.string.noti_rec_server_conn_resumed),
        SS_FAILOVER_STARTED("notifilter_failover_start", R.string.noti_failover_start),
        SS_FAILOVER_RECOVER_STARTED("notifilter_failover_recover_start", R.string.noti_failover_recover_start),
        SS_FAILOVER_RECOVER_STOPPED("notifilter_failover_recover_stop", R.string.noti_failover_recover_stop),
        SS_FAILOVER_FINISHED("notifilter_failover_finished", R.string.noti_failover_finished),
        SS_DEVICE_ADDED("notifilter_add_device", R.string.noti_device_added),
        SS_DEVICE_DELETED("notifilter_delete_device", R.string.noti_device_deleted),
        @Deprecated SS_DEVICE_CONN_LOST,
        @Deprecated SS_DEVICE_CONN_RESUMED,
        SS_CAM_REC_FAILED("notifilter_recording_failed", R.string.noti_recording_failed),
        SS_REC_STORAGE_REMOVED("notifilter_rec_storage_removed", R.string.noti_rec_storage_removed),
        SS_REC_STORAGE_INSTALLED("notifilter_rec_storage_installed", R.string.noti_rec_storage_installed),
        /**
         * The trailing argument lands in args, and getString appends it after the shared resource
         * text, so SS_EXT_EVENT_03 reads as the external-event text followed by " 3".
         */
        SS_EXT_EVENT_01("notifilter_ext_device_01", R.string.noti_external_event, " 1"),
        SS_EXT_EVENT_02("notifilter_ext_device_02", R.string.noti_external_event, " 2"),
        SS_EXT_EVENT_03("notifilter_ext_device_03", R.string.noti_external_event, " 3"),
        SS_EXT_EVENT_04("notifilter_ext_device_04", R.string.noti_external_event, " 4"),
        SS_EXT_EVENT_05("notifilter_ext_device_05", R.string.noti_external_event, " 5"),
        SS_EXT_EVENT_06("notifilter_ext_device_06", R.string.noti_external_event, " 6"),
        SS_EXT_EVENT_07("notifilter_ext_device_07", R.string.noti_external_event, " 7"),
        SS_EXT_EVENT_08("notifilter_ext_device_08", R.string.noti_external_event, " 8"),
        SS_EXT_EVENT_09("notifilter_ext_device_09", R.string.noti_external_event, " 9"),
        SS_EXT_EVENT_10("notifilter_ext_device_10", R.string.noti_external_event, " 10"),
        SS_SNAPSHOT_LIMIT_REACHED("notifilter_snapshot_limit_reached", R.string.noti_snapshot_archive_limit_reached),
        SS_DOOR_CONN_LOST("notifilter_door_conn_lost", R.string.noti_door_conn_lost),
        SS_DOOR_CONN_RESUMED("notifilter_door_conn_resumed", R.string.noti_door_conn_resumed),
        SS_DOOR_ACCESS_GRANTED("notifilter_door_access_granted", R.string.noti_access_granted),
        SS_DOOR_ACCESS_DENIED("notifilter_door_access_denied", R.string.noti_access_denied),
        SS_DOOR_ALARM_DETECTED("notifilter_door_alarm_detected", R.string.noti_door_alarm_detected),
        SS_DOOR_TAMPERING_DETECTED("notifilter_door_tampering_detected", R.string.noti_door_tampering_detected),
        SS_ACS_CTRLER_ALARM_LOGGED("notifilter_acs_ctrler_alarm_logged", R.string.noti_controller_alarm_logged),
        SS_ACS_CTRLER_CASING_OPEN("notifilter_acs_ctrler_casing_open", R.string.noti_controller_casing_open),
        SS_VS_FAN_FAILED("notifilter_vs_fan_failed", R.string.noti_fan_failed),
        SS_VS_OVERHEAT("notifilter_vs_overheat", R.string.noti_overheat),
        SS_IOMODULE_DI_TRIGGERRED("notifilter_iomodule_di_triggered", R.string.noti_di_triggered),
        SS_IOMODULE_CONN_LOST("notifilter_iomodule_conn_lost", R.string.noti_iomodule_conn_lost),
        SS_IOMODULE_CONN_RESUMED("notifilter_iomodule_conn_resumed", R.string.noti_iomodule_conn_recovered),
        SS_HOME_MODE_ENTER("notifilter_home_mode_enter", R.string.noti_msg_home_mode_enter),
        SS_HOME_MODE_LEAVE("notifilter_home_mode_leave", R.string.noti_msg_home_mode_leave),
        @Deprecated SS_IVA_EVENT_DETECTION,
        /**
         * The last argument is resolved through SVSStringUtils.getString once, while the enum
         * class is initialized, not on each getString call, so that part does not use the Context
         * passed to getString; the result is the intercom text, " - ", then that resolved string.
         */
        SS_INTERCOM_DOORBELL("notifilter_intercom_doorbell", R.string.str_common_intercom, " - ",
            SVSStringUtils.getString(R.string.noti_doorbell_detected)),
        SS_INTERCOM_ACCESS("notifilter_intercom_access", R.string.str_common_intercom, " - ",
            SVSStringUtils.getString(R.string.noti_door_access_detected)),
        SS_INTERCOM_REX("notifilter_intercom_rex", R.string.str_common_intercom, " - ",
            SVSStringUtils.getString(R.string.noti_rex_detected)),
        SS_INTERCOM_LOCK("notifilter_intercom_lock", R.string.str_common_intercom, " - ",
            SVSStringUtils.getString(R.string.noti_door_lock_detected)),
        SS_INTERCOM_UNLOCK("notifilter_intercom_unlock", R.string.str_common_intercom, " - ",
            SVSStringUtils.getString(R.string.noti_door_unlock_detected)),
        SS_POS_NEW_TRANSACTION("notifilter_pos_new_transaction", R.string.noti_new_transaction),
        SS_POS_USER_DEFINED_1("notifilter_pos_user_defined1", R.string.noti_camera_model_u_define, " 1"),
        SS_POS_USER_DEFINED_2("notifilter_pos_user_defined2", R.string.noti_camera_model_u_define, " 2"),
        SS_POS_USER_DEFINED_3("notifilter_pos_user_defined3", R.string.noti_camera_model_u_define, " 3"),
        SS_POS_USER_DEFINED_4("notifilter_pos_user_defined4", R.string.noti_camera_model_u_define, " 4"),
        SS_POS_USER_DEFINED_5("notifilter_pos_user_defined5", R.string.noti_camera_model_u_define, " 5"),
        SS_ARCHIVE_DAILY_REPORT("notifilter_arch_daily_archived_recordings", R.string.noti_arch_daily_archived_recordings),
        SS_ARCHIVE_SERVER_DISCONN("notifilter_archive_server_disconn", R.string.noti_arch_disconnected),
        SS_ARCHIVE_SERVER_RESUME("notifilter_archive_server_resume", R.string.noti_arch_back_to_normal),
        SS_ARCHIVE_ROTATE_FILE("notifilter_archive_rotate_file", R.string.noti_rotate_file),
        SS_ARCHIVE_NO_SPACE("notifilter_archive_no_space", R.string.noti_no_space),
        SS_ARCHIVE_TASK_COMPLETED("notifilter_archive_file_complete", R.string.noti_archiving_task_completed),
        SS_ARCHIVE_STOP_REC_LIMIT_REACHED("notifilter_archive_stop_rec_limit_reached", R.string.noti_stop_archiving_limit_reached),
        SS_IPSPEAKER_CONN_LOST("notifilter_ipspeaker_conn_lost", R.string.noti_ip_speaker_connection_lost),
        SS_IPSPEAKER_CONN_RESUMED("notifilter_ipspeaker_conn_resumed", R.string.noti_ip_speaker_connection_resumed),
        SS_CLIENT_CONN_LOST("notifilter_client_conn_lost", R.string.noti_conn_lost),
        SS_CLIENT_LOGOUT("notifilter_client_logout", R.string.noti_logout),
        SS_ARCHIVING_TASK_TOO_SLOW("notifilter_arch_task_too_slow", R.string.noti_arch_task_too_slow),
        SS_IVA_RULE_TRIGGERED("notifilter_iva_rule_triggered", R.string.noti_iva_rule_triggered),
        SS_IVA_PEOPLE_REACH_LIMIT("notifilter_iva_people_reach_limit", R.string.noti_iva_people_reach_limit),
        SS_IVA_ROTATE_DETECTION_RESULTS("notifilter_iva_rotate_detection_results", R.string.noti_iva_rotate_detection_results),
        SS_IVA_NO_SPACE("notifilter_iva_no_space", R.string.noti_iva_no_space),
        SS_IVA_TAMPERING("notifilter_iva_tampering", R.string.noti_tampering_detected),
        SS_ACTION_RULE("notifilter_action_rule", R.string.action_rule),
        /**
         * Its empty key makes isDeprecated true, so it is never stored in the key map; get returns
         * it only as the fallback for keys that are not found, the empty key included.
         */
        NOTIFICATION_EVENT_NOT_FOUND("", R.string.error_unknown),
        SS_FACE_BLOCKED_LIST_DETECTED("notifilter_face_blocked_list_detected", R.string.noti_face_blocked_list_detected),
        SS_FACE_ALLOWED_LIST_DETECTED("notifilter_face_allowed_list_detected", R.string.noti_face_allowed_list_detected),
        SS_FACE_VIP_LIST_DETECTED("notifilter_face_vip_list_detected", R.string.noti_face_vip_list_detected),
        SS_FACE_RECOGNIZED_FACE_DETECTED("notifilter_face_recognized_face_detected", R.string.noti_face_recognized_face_detected),
        SS_FACE_UNIDENTIFIED_FACE_DETECTED("notifilter_face_unidentified_face_detected", R.string.noti_face_unidentified_face_detected),
        SS_FACE_ROTATE_DETECTION_RESULTS("notifilter_face_rotate_detection_results", R.string.noti_iva_rotate_detection_results),
        @Deprecated SS_FACE_NO_SPACE,
        SS_DVA_TOO_MANY_PEOPLE_IN_REGION("notifilter_iva_too_many_people_in_region", R.string.noti_too_many_people_in_region),
        SS_DVA_UNKNOWN_LICENSE_PLATE("notifilter_iva_unknown_license_plate", R.string.noti_unknown_license_plate_detected),
        SS_DVA_ALLOWED_LICENSE_PLATE("notifilter_iva_allowed_license_plate", R.string.noti_allowed_license_plate_detected),
        SS_DVA_BLOCKED_LICENSE_PLATE("notifilter_iva_blocked_license_plate", R.string.noti_blocked_license_plate_detected),
        SS_BOOKMARK_LIMIT_REACHED("notifilter_bookmark_limit_reached", R.string.noti_bookmark_archive_limit_reached),
        SS_DUAL_REC_FAILED, SS_DUAL_REC_ROTATION_LIMIT_REACHED,
        SS_DVA_CAR_REACH_LIMIT("notifilter_iva_car_reach_limit", R.string.noti_car_reach_limit),
        SS_C2_CONNECT_FAILED("notifilter_c2_connect_failed", R.string.noti_c2_connect_fail),
        SS_C2_CONNECT_RESUMED("notifilter_c2_connect_resumed", R.string.noti_c2_connect_resumed),
        SS_C2_REC_ROTATION_LIMIT_REACHED("notifilter_c2_rec_rotation_limit_reached", R.string.noti_c2_rotation_limit_reached),
        SS_CAM_PEOPLE_VEHICLE_DETECTED("notifilter_people_vehicle_detected", R.string.people_and_vehicle_detection),
        SS_CAM_TOO_MANY_PEOPLE_IN_REGION("notifilter_cam_too_many_people_in_region", R.string.noti_too_many_people_in_region),
        SS_CAM_INTRUSION_DETECTED("notifilter_cam_intrusion_detected", R.string.intrusion_detection),
        /**
         * Also built with the no-argument constructor, so get cannot return it either.
         */
        SS_NOTIFY_TYPE_NUM;

        /**
         * key is the string get matches against, resId the base text, and args the pieces appended
         * after it by getString.
         */
        String key;
        int resId;
        String[] args;
        /**
         * Same lazy-lookup scheme as NotificationGroupType, with its own flag and map.
         */
        private static boolean isInited = false;
        private final static HashMap<String, NotificationEventType> keyMap = new HashMap<>();

        /**
         * Leaves args unset, unlike the varargs constructor, which always stores an array that is
         * empty when no extras are given.
         */
        NotificationEventType() {
            this.key = "";
            this.resId = R.string.error;
        }

        NotificationEventType(String key, int resId, String... args) {
            this.key = key;
            this.resId = resId;
            this.args = args;
        }

        /**
         * Iterates every constant but stores only those with a non-empty key, so the empty key
         * never becomes a map key and the many empty-key constants cannot overwrite one another.
         */
        private static void initMap() {
            if (isInited) {
                return;
            }

            for (NotificationEventType type : NotificationEventType.values()) {
                if (!type.isDeprecated()) {
                    keyMap.put(type.key, type);
                }
            }

            isInited = true;
        }

        /**
         * Example: "notifilter_motion_detected" returns SS_MOTION_DETECTION; any key absent from
         * the map, such as "" or null, returns NOTIFICATION_EVENT_NOT_FOUND.
         */
        public static NotificationEventType get(String key) {
            initMap();
            NotificationEventType type = keyMap.get(key);
            return type == null ? NOTIFICATION_EVENT_NOT_FOUND : type;
        }

        public String getKey() {
            return key;
        }

        /**
         * Builds the display text as the localized resource followed by every args entry joined
         * with no separator; for a constant built with only a key and a resource, args is empty
         * and nothing is appended. Example: SS_POS_USER_DEFINED_2 gives the user-defined text plus
         * " 2".
         */
        public String getString(Context context) {
            return SVSStringUtilsKt.str(this.resId, context) + TextUtils.join("", this.args);
        }

        public boolean isDeprecated() {
            return TextUtils.isEmpty(this.key);
        }
	    }

    /**
     * Produces the subtitle that summarizes how many filter entries are switched on; a null list
     * throws NullPointerException when the loop starts.
     */
    public static CharSequence getEventSelectString(final Context context, final List<SVSNotificationFilterGetVo.NotificationFilterListVo> events) {
        int enable_count = 0;
        // Counts entries whose isEnabled is true; the list is only read, never changed.
        for (SVSNotificationFilterGetVo.NotificationFilterListVo event : events) {
            if (event.isEnabled()) {
                enable_count++;
            }
        }

        // An empty list also meets this test, since 0 equals 0, so it shows the all-enabled text.
        if (enable_count == events.size()) {
            return SVSStringUtilsKt.str(R.string.noti_all_enabled, context);
        } else {
            // Passes the total first and the enabled count second, both as strings; with 5 entries
            // of which 3 are enabled, the arguments are "5" and "3".
            return SVSStringUtilsKt.synoStr(R.string.noti_event_sub_title, context, String.valueOf(events.size()), String.valueOf(enable_count));
        }
    }
}

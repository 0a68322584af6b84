/*
 * Maps numeric Web API error codes to Android string resources used for user-facing messages. Each
 * constant pairs a code with a resource id. The static block indexes every constant by its code in
 * a SparseArray, and getErrorInfo looks codes up there, falling back to DSMApiErrorInfo for codes
 * not listed. Constants built with the one-argument constructor have code 0, and each constant can
 * produce a WebApiException through getException.
 */
package com.zalvono.dscam.net;

import android.util.SparseArray;

import com.zalvono.dscam.R;
import com.zalvono.svslib.core.util.SVSStringUtils;

public enum SVSApiErrorInfo implements WebApiErrorInfo {
    WEBAPI_ERR_EXECUTE_FAILED(400, R.string.error_operation_failed),
    WEBAPI_ERR_PARAM_INVALID(401, R.string.error_unknow),
    WEBAPI_ERR_CAM_DISABLED(402, R.string.error_unknow),
    WEBAPI_ERR_MANAGER_ONLY(403, R.string.error_no_privilege),
    WEBAPI_ERROR_RELATED_SERVER_CONN_FAILED(406, R.string.related_servers_conn_failed),
    WEBAPI_ERR_ERROR_PASSWORD(479, R.string.err_pass),
    WEBAPI_ERR_CLIENT_BLOCKED(533, R.string.error_client_blocked),
    WEBAPI_ERR_RANGE_EXPORT_EMPTY_EVENT(550, R.string.range_download_empty_tip),
    WEBAPI_ERR_ENABLE_INVALID_SYNOCAM_SINGLE(580, R.string.error_synocam_enable_duplicate_sn),
    WEBAPI_ERR_ENABLE_INVALID_SYNOCAM_MULTI(581, R.string.error_synocam_enable_duplicate_sn),

    /**
     * These four constants use the one-argument constructor, so all of them share code 0. In the
     * lookup map they replace one another, and key 0 ends up holding SVS_ERR_INSUFFICIENT_LICENSE,
     * the last of them in declaration order.
     */
    SVS_ERR_FAILOVER_STANDBY_MODE(R.string.error_login_cms_failover_standby),
    SVS_ERR_UNSUPPORTED_SVS_VERSION(R.string.error_login_svs_version),
    SVS_ERR_PACKAGE_NOT_FOUND(R.string.error_package_not_found),
    SVS_ERR_INSUFFICIENT_LICENSE(R.string.error_insufficient_license),

    WEBAPI_ERR_CODEC_ACTIVATION_FAILED(404, R.string.error_unknow),
    WEBAPI_ERR_CONN_REFUSED(405, R.string.error_connect_fail),
    WEBAPI_ERR_CMS_CLOSED_RELOAD(407, R.string.error_unknow),
    WEBAPI_ERR_MNT_CONFLICT(408, R.string.error_unknow),
    WEBAPI_ERR_EVENT_LOCK_WARNING(409, R.string.error_unknow),
    WEBAPI_ERR_SERVICE_DISABLED(410, R.string.error_unknow),
    WEBAPI_ERR_ALERT_REACH_ENABLED_MAX(411, R.string.error_unknow),
    WEBAPI_ERR_ALERT_NEED_ADD_LICENSE(412, R.string.error_insufficient_license),
    WEBAPI_ERR_ALERT_REACH_PLATFORM_MAX(413, R.string.error_unknow),
    WEBAPI_ERR_SOME_EVENT_NOT_EXIST(414, R.string.error_unknow),
    WEBAPI_ERR_MSG_CONNECT_FAILED(415, R.string.error_connect_fail),
    WEBAPI_ERR_MSG_CONNECT_HOST_FAILED(416, R.string.error_connect_fail),
    WEBAPI_ERR_TEST_CONNECT_FAILED(417, R.string.error_connect_fail),
    WEBAPI_ERR_OBJECT_NOT_EXIST(418, R.string.error_unknow),
    WEBAPI_ERR_NAME_REPETITION(419, R.string.error_unknow),
    WEBAPI_ERR_CAMERA_NAME_REPETITION(420, R.string.error_duplicate_camera_name),
    WEBAPI_ERR_TEST_CONN_CMS_DISABLED_ALERT(422, R.string.error_unknow),
    WEBAPI_ERR_NO_SPACE_MIGRATE(423, R.string.error_unknow),
    WEBAPI_ERR_UPGRADE_DP(424, R.string.error_unknow),
    WEBAPI_ERR_INVALID_FOLDER_NAME(425, R.string.error_invalid),
    WEBAPI_ERR_EXTREC_EXCEEDS_ROTATE_LIMIT(426, R.string.error_unknow),
    WEBAPI_ERR_EXTREC_EXCEEDS_FREE_SPACE_LIMIT(427, R.string.error_unknow),
    WEBAPI_ERR_ALERT_DP_VERSION_DIFFERENT(428, R.string.error_unknow),
    WEBAPI_ERR_ALERT_ARCHIVE_VERSION_IS_NEWER(429, R.string.error_unknow),
    WEBAPI_ERR_EXPORT_MSG_NO_EVENT(430, R.string.error_unknow),
    WEBAPI_ERR_EXPORT_STATUS_NO_SPACE(431, R.string.error_unknow),
    WEBAPI_ERR_ALERT_ENABLE_RULE_WITH_DISABLED_DEVICE(432, R.string.error_unknow),
    WEBAPI_ERR_IMPROPER_FIRMWARE_VER(433, R.string.error_unknow),
    WEBAPI_ERR_SAME_RULE_EXIST(434, R.string.error_unknow),
    WEBAPI_ERR_UNAVAILABLE_UNDER_NON_REC_MODE(435, R.string.error_unknow),
    WEBAPI_ERR_LICENSE_CONN_SERVER_FAILED(440, R.string.error_connect_fail),
    WEBAPI_ERR_LICENSE_ACTIVATION_FAILED(441, R.string.error_operation_failed),
    WEBAPI_ERR_LICENSE_ACTIVATION_SSL_VERIFY_FAILED(448, R.string.error_ssl),
    WEBAPI_ERR_NO_SUCH_USER(452, R.string.error_no_privilege),
    WEBAPI_ERR_USER_NUM_EXCEED(453, R.string.error_unknow),
    WEBAPI_ERR_USER_BADNAME(454, R.string.error_invalid),
    WEBAPI_ERR_NO_USER_CHOSEN(455, R.string.error_invalid),
    WEBAPI_ERR_USER_APPLY_OCCUPIED(456, R.string.error_unknow),
    WEBAPI_ERR_NOT_ADMIN_USER(471, R.string.error_no_privilege),
    WEBAPI_ERR_SVS_PERM_DENIED(472, R.string.error_no_privilege),
    WEBAPI_ERR_GET_QUICK_CONNECT_INFO(470, R.string.error_unknow),
    WEBAPI_ERR_SS_UPGRADE_REQUIRED(478, R.string.error_unknow),
    WEBAPI_ERR_REINDEX_SAME_TASK_RUNNING(482, R.string.error_unknow),
    WEBAPI_ERR_SNAPSHOT_SAVE_IMG_FAILED(531, R.string.error_operation_failed),
    WEBAPI_ERR_SNAPSHOT_SAVE_DB_FAILED(532, R.string.error_operation_failed),
    WEBAPI_ERR_SEND_REQUEST_FAIL(535, R.string.error_connect_fail),
    WEBAPI_ERR_LOGIN_USER_EXPIRED(537, R.string.error_expired),
    WEBAPI_ERR_DEVICE_CONFIGURING(538, R.string.error_unknow),
    WEBAPI_ERR_SYNOCAM_FIRMWARE_UPLOAD_FAILED(579, R.string.error_operation_failed),
    WEBAPI_ERR_SYNOCAM_FIRMWARE_UPLOAD_WRONG_MODEL(582, R.string.error_invalid),
    WEBAPI_ERR_SNAPSHOT_UNSUPPORT_VIDEO_CODEC(584, R.string.error_unknow),
    WEBAPI_ERR_SNAPSHOT_LOCKED(900, R.string.error_operation_failed),
    ;

    /**
     * Code-to-entry index filled once when the enum class is initialized and read only by
     * getErrorInfo.
     */
    private static final SparseArray<WebApiErrorInfo> sApiMap;

    static {
        // Enum constants are constructed before this block runs, so values() already returns all
        // of them in declaration order. A later put with a code already present replaces the
        // earlier entry.
        sApiMap = new SparseArray<>();
        for (WebApiErrorInfo info : SVSApiErrorInfo.values()) {
            sApiMap.put(info.getErrorCode(), info);
        }
    }

    private final int errorCode;
    private final int resId;

    SVSApiErrorInfo(int code, final int res) {
        errorCode = code;
        resId = res;
    }

    /**
     * Used for entries declared without a numeric code; errorCode is fixed at 0.
     */
    SVSApiErrorInfo(final int res) {
        errorCode = 0;
        resId = res;
    }

    @Override
    public String toString() {
        // Resolves the resource text on each call, so WEBAPI_ERR_CONN_REFUSED yields its name, a
        // colon and the connect-failure string.
        return name() + ": " + SVSStringUtils.getString(resId);
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int getResId() {
        return resId;
    }

    /**
     * Looks the code up in sApiMap, so 405 returns WEBAPI_ERR_CONN_REFUSED. The fallback argument
     * is evaluated before get runs, which means DSMApiErrorInfo.getErrorInfo(code) is called for
     * every code, but its result is returned only when the code is absent from the map. Passing 0
     * returns SVS_ERR_INSUFFICIENT_LICENSE.
     */
    public static WebApiErrorInfo getErrorInfo(int code) {
        return sApiMap.get(code, DSMApiErrorInfo.getErrorInfo(code));
    }

    @Override
    public WebApiException getException() {
        // Uses the factory that takes no API class, so the exception carries the fixed default API
        // name.
        return WebApiException.get(this);
    }
}

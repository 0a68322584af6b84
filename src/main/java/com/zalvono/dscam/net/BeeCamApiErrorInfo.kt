package com.zalvono.dscam.net

import android.util.SparseArray
import com.zalvono.dscam.R
import com.zalvono.svslib.core.util.SVSStringUtils

/**
 * Maps BeeCam error codes to user-facing string resources. Several codes share one resource, so
 * resId cannot tell errors apart; errorCode must stay unique because lookups are keyed by it.
 */
enum class BeeCamApiErrorInfo(
    private val code: Int,
    private val res: Int
) :
    WebApiErrorInfo {
    //---- Base Error ---- //
    /**
     * Internal server error
     */
    INTERNAL(1001, R.string.error_system),

    /**
     * This exception has no stack trace
     */
    THIS_EXCEPTION_HAS_NO_STACK_TRACE(1002, R.string.error_system),

    /**
     * The parameters are invalid
     */
    INVALID_PARAM(1003, R.string.error_invalid),

    //---- Camera error ----//
    /**
     * Camera is not activated
     */
    CAMERA_NOT_ACTIVATED(2001, R.string.error_connect_fail),

    /**
     * Network is unreachable
     */
    CAMERA_NETWORK_UNREACHABLE(2002, R.string.error_network_not_available),

    /**
     * Connection to the camera has timed out
     */
    CAMERA_CONNECTION_TIMEOUT(2003, R.string.error_timeout),

    /**
     * Camera authentication failed
     */
    CAMERA_AUTH_FAILED(2004, R.string.error_no_privilege),

    /**
     * Unsupported camera model
     */
    CAMERA_UNSUPPORTED_MODEL(2005, R.string.error_system),

    /**
     * Camera verification timed out
     */
    CAMERA_VERIFICATION_TIMEOUT(2006, R.string.error_timeout),

    /**
     * Camera verification failed
     */
    CAMERA_VERIFICATION_FAILED(2007, R.string.error_operation_failed),

    /**
     * Failed to query camera capabilities
     */
    CAMERA_CAPABILITY_QUERY_FAILED(2008, R.string.error_operation_failed),

    /**
     * Pre-check operation failed
     */
    CAMERA_PRE_CHECK_FAILED(2021, R.string.error_operation_failed),

    /**
     * Camera license quota exceeded
     */
    CAMERA_LICENSE_QUOTA_EXCEEDED(2022, R.string.error_insufficient_license),

    /**
     * Camera device limit exceeded
     */
    CAMERA_DEVICE_LIMIT_EXCEEDED(2023, R.string.error_system),

    /**
     * Camera save process failed
     */
    CAMERA_SAVE_PROCESS_FAILED(2041, R.string.error_operation_failed),

    /**
     * Camera save process timed out
     */
    CAMERA_SAVE_PROCESS_TIMEOUT(2042, R.string.error_timeout),

    /**
     * Camera progress monitor failed
     */
    CAMERA_PROGRESS_MONITOR_FAILED(2043, R.string.error_system),

    /**
     * Camera final result check failed
     */
    CAMERA_FINAL_RESULT_FAILED(2044, R.string.error_operation_failed),

    /**
     * Camera activation start failed
     */
    CAMERA_ACTIVATION_START_FAILED(2061, R.string.error_operation_failed),

    /**
     * Camera activation timed out
     */
    CAMERA_ACTIVATION_TIMEOUT(2062, R.string.error_timeout),

    /**
     * Camera activation process failed
     */
    CAMERA_ACTIVATION_PROCESS_FAILED(2063, R.string.error_operation_failed),

    /**
     * Camera activation failed
     */
    CAMERA_ACTIVATION_FAILED(2064, R.string.error_operation_failed),

    /**
     * Camera activation connection failed
     */
    CAMERA_ACTIVATION_CONNECTION_FAILED(2065, R.string.error_connect_fail),

    /**
     * Camera activation authentication failed
     */
    CAMERA_ACTIVATION_AUTH_FAILED(2066, R.string.error_no_privilege),

    /**
     * Firmware check operation failed
     */
    FIRMWARE_CHECK_FAILED(2081, R.string.error_system),

    /**
     * Firmware upgrade start failed
     */
    FIRMWARE_UPGRADE_START_FAILED(2082, R.string.error_operation_failed),

    /**
     * Firmware upgrade timed out
     */
    FIRMWARE_UPGRADE_TIMEOUT(2083, R.string.error_timeout),

    /**
     * Firmware upgrade process failed
     */
    FIRMWARE_UPGRADE_PROCESS_FAILED(2084, R.string.error_operation_failed),

    /**
     * Firmware version query failed
     */
    FIRMWARE_VERSION_QUERY_FAILED(2085, R.string.error_system),

    /**
     * No firmware update available
     */
    FIRMWARE_NO_UPDATE_AVAILABLE(2086, R.string.error_system),

    /**
     * Firmware upload failed
     */
    FIRMWARE_UPLOAD_FAILED(2087, R.string.error_operation_failed),

    /**
     * Internal error
     */
    SVS_INTERNAL_ERROR(2101, R.string.error_system),

    /**
     * Service not available
     */
    SVS_SERVICE_UNAVAILABLE(2102, R.string.error_network_not_available),

    /**
     * Bad request
     */
    SVS_BAD_REQUEST(2103, R.string.error_invalid),

    /**
     * Resource conflict
     */
    SVS_RESOURCE_CONFLICT(2104, R.string.error_system),

    /**
     * Duplicate camera name
     */
    CAMERA_DUPLICATE_NAME(2201, R.string.error_duplicate_camera_name),

    /**
     * Camera storage conflict
     */
    CAMERA_STORAGE_CONFLICT(2202, R.string.error_system),

    /**
     * Camera config checksum error
     */
    CAMERA_CONFIG_CHECKSUM(2203, R.string.error_system),

    /**
     * Camera not found
     */
    CAMERA_NOT_FOUND(2204, R.string.error_package_not_found),

    /**
     * Camera credential not found
     */
    CAMERA_CREDENTIAL_NOT_FOUND(2205, R.string.error_no_privilege),

    /**
     * Camera firmware version not found
     */
    CAMERA_FIRMWARE_VERSION_NOT_FOUND(2301, R.string.error_system),

    /**
     * Camera installation interrupted
     */
    CAMERA_INSTALLATION_INTERRUPTED(2302, R.string.error_system),

    /**
     * SynoCam detection timeout
     */
    SYNOCAM_DETECTION_TIMEOUT(2401, R.string.error_timeout),

    /**
     * SynoCam detection invalid response
     */
    SYNOCAM_DETECTION_INVALID_RESPONSE(2402, R.string.error_system),

    /**
     * SynoCam detection connection failed
     */
    SYNOCAM_DETECTION_CONNECTION_FAILED(2403, R.string.error_connect_fail),

    //---- cURL error ----//
    /**
     * Failed to initialize cURL library
     */
    CURL_INIT_FAILED(3001, R.string.error_system),

    /**
     * Failed to set cURL option
     */
    CURL_SET_OPT_FAILED(3002, R.string.error_system),

    /**
     * Failed to perform cURL request
     */
    CURL_PERFORM_FAILED(3003, R.string.error_connect_fail),

    /**
     * Failed to get cURL request info
     */
    CURL_GET_INFO_FAILED(3004, R.string.error_system),

    /**
     * HTTP error in cURL request
     */
    CURL_HTTP_ERROR(3005, R.string.error_connect_fail),

    /**
     * cURL request timeout
     */
    CURL_TIMEOUT(3006, R.string.error_timeout),

    /**
     * cURL connection failed
     */
    CURL_CONNECTION_FAILED(3007, R.string.error_connect_fail),

    //---- SDK error ----//
    /**
     * SDK failed to get user UGID
     */
    SDK_USER_GET_UGID_FAILED(4001, R.string.error_system);

    /**
     * getErrorInfo passes SVSApiErrorInfo.getErrorInfo(errorCode) as the default argument, so that
     * fallback runs on every lookup, even for codes defined here.
     */
    companion object {
        /**
         * Keyed by errorCode. If two entries ever shared a code, the later one in declaration
         * order would replace the earlier.
         */
        private val sApiMap = SparseArray<WebApiErrorInfo>()

        init {
            // Filled once, in declaration order, when the companion is first initialized.
            for (apiErr in BeeCamApiErrorInfo.entries) {
                sApiMap.put(apiErr.errorCode, apiErr)
            }
        }

        /**
         * Returns a `WebApiErrorInfo` object that matches the specified error number.
         *
         * @param errorCode A error code specifying a WebApiErrorInfo object is
         * returned.
         * @return The `WebApiErrorInfo` object that matches the specified
         * error code.
         */
        fun getErrorInfo(errorCode: Int): WebApiErrorInfo {
            // Codes not defined here fall back to SVSApiErrorInfo
            return sApiMap.get(errorCode, SVSApiErrorInfo.getErrorInfo(errorCode)) as WebApiErrorInfo
        }
    }

    /**
     * A new WebApiException.get(this) call is made on every access to this property.
     */
    override fun getException(): WebApiException = WebApiException.get<ApiRequest<*>>(this)

    override fun getErrorCode(): Int = code

    override fun getResId(): Int = res

    /**
     * Gives the constant name followed by the resolved message, e.g. "CURL_TIMEOUT: " plus the
     * error_timeout text.
     */
    override fun toString(): String {
        return name + ": " + SVSStringUtils.getString(res)
    }
}

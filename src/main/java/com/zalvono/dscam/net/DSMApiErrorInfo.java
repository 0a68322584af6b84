/*
 * Translates numeric DSM web API error codes into string resources through the WebApiErrorInfo
 * interface. When the class initialises, a static block indexes every constant by its code in a
 * SparseArray. It also fills a second set with the codes that call for a forced logout.
 * getErrorInfo looks a code up and wraps any code without an entry in a new
 * UnknownWebApiErrorInfo, and needForceLogout tests membership in the second set.
 */
package com.zalvono.dscam.net;

import android.util.SparseArray;

import com.zalvono.dscam.R;
import com.zalvono.svslib.core.util.SVSStringUtils;

public enum DSMApiErrorInfo implements WebApiErrorInfo {

	/**
	 * Many codes share one resource string, so resId alone does not identify the error; only
	 * errorCode is unique.
	 */
	UNKNOWN                    (100 , R.string.error_system),
	BAD_REQUEST                (101 , R.string.error_connect_fail),
	NO_SUCH_API                (102 , R.string.error__login__no_privilege),
	NO_SUCH_METHOD             (103 , R.string.error_system),
	NOT_SUPPORTED_VERSION      (104 , R.string.error_system),
	NO_PERMISSION              (105 , R.string.error_no_privilege),
	SESSION_TIMEOUT            (106 , R.string.error_network_not_available),
	SESSION_INTERRUPT          (107 , R.string.error_system),
	HANDLE_UPLOAD              (108 , R.string.error_system),
	PROCESS_RELAY              (109 , R.string.error_system),
	PROCESS_ENTRY              (110 , R.string.error_system),
	PROCESS_LIB                (111 , R.string.error_system),
	COMPOUND_STOP              (112 , R.string.error_system),
	COMPOUND_REJECT            (113 , R.string.error_system),
	NO_REQUIRED_PARAM          (114 , R.string.error_invalid),
	NOT_ALLOW_UPLOAD           (115 , R.string.error_invalid),
	NOT_ALLOW_DEMO             (116 , R.string.error_system),
	INTERNAL_ERROR             (117 , R.string.error_system),
	PROCESS_NAME_ERROR         (118 , R.string.error_system),
	SID_NOT_FOUND              (119 , R.string.error_no_privilege),
	REQUEST_PARAMETER_INVALID  (120 , R.string.error_system),
	NO_MATCH_LIB_ENTRY         (121 , R.string.error_system),
	NO_FILE_STATION_PERMISSION (124 , R.string.error__login__no_privilege),
	RELAY_ERR_DISABLED         (125 , R.string.error_tunnel_disabled),
	
	NO_APP_PRIVILEGE           (160 , R.string.error__login__no_privilege),

	WEBAPI_AUTH_ERR_INVALID         (400, R.string.error__login__wrong_account_password__action),
	WEBAPI_AUTH_ERR_DISABLED        (401, R.string.error_expired),
	WEBAPI_AUTH_ERR_PRIVILEGE       (402, R.string.error__login__no_privilege),
	WEBAPI_AUTH_ERR_OTP_REQUIRE     (403, R.string.enter_otp_code),
	WEBAPI_AUTH_ERR_OTP_INVALID     (404, R.string.error_otp_incorrect),
	WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID (405, R.string.error_auth_port_invalid),
	WEBAPI_AUTH_ERR_OTP_ENFORCED    (406, R.string.error__login__otp_enforced__action),
	WEBAPI_AUTH_ERR_MAX_TRIES       (407, R.string.error_max_tries),
	WEBAPI_LDAP_ERR_PWD_EXPIRED_CANT_CHANGE(408, R.string.error_pwd_expired),
	WEBAPI_LDAP_ERR_PWD_EXPIRED(409, R.string.error_pwd_expired),
	WEBAPI_LDAP_ERR_PWD_MUST_CHANGE(410, R.string.error_pwd_must_change),
	WEBAPI_LDAP_ERR_ACCOUNT_LOCKED(411, R.string.error_account_locked),

	WEBAPI_ERR_CAMERA_NAME_REPETITION(420, R.string.error_duplicate_camera_name),

	/**
	 * Code 1000 sits outside the server's ranges above and is mapped to the generic system error.
	 */
	VO_EMPTY_VO                (1000, R.string.error_system),

	;

	private static final SparseArray<WebApiErrorInfo> sApiMap
	= new SparseArray<WebApiErrorInfo>();
	
	private static final SparseArray<WebApiErrorInfo> sForceLogoutApiMap
	= new SparseArray<WebApiErrorInfo>();

	static {
		// Api error
		for (WebApiErrorInfo info: DSMApiErrorInfo.values()) {
			// SparseArray.put replaces an existing key, so if two constants ever shared a code,
			// the later one would win.
			sApiMap.put(info.getErrorCode(), info);
		}

		// Only these four codes, 160, 400, 401 and 402, make needForceLogout true.
		sForceLogoutApiMap.put(NO_APP_PRIVILEGE.getErrorCode(), NO_APP_PRIVILEGE);

		sForceLogoutApiMap.put(WEBAPI_AUTH_ERR_INVALID.getErrorCode(), WEBAPI_AUTH_ERR_INVALID);
		sForceLogoutApiMap.put(WEBAPI_AUTH_ERR_DISABLED.getErrorCode(), WEBAPI_AUTH_ERR_DISABLED);
		sForceLogoutApiMap.put(WEBAPI_AUTH_ERR_PRIVILEGE.getErrorCode(), WEBAPI_AUTH_ERR_PRIVILEGE);
	}

	private final int errorCode;
	private final int resId;

	private DSMApiErrorInfo(int errorCode, int resId) {
		this.errorCode = errorCode;
		this.resId = resId;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public int getResId() {
		return resId;
	}

	@Override
	public WebApiException getException() {
		return WebApiException.get(this);
	}

	@Override
	public String toString() {
		// Resolves the resource text at call time, giving for example "SESSION_TIMEOUT: " followed
		// by the localised message.
		return name() + ": " + SVSStringUtils.getString(resId);
	}

	public static WebApiErrorInfo getErrorInfo(int errorCode) {
		// The default object is built on every call, even when the code is found; an unmapped code
		// such as 123 comes back as an UnknownWebApiErrorInfo carrying 123.
		return sApiMap.get(
				errorCode, new UnknownWebApiErrorInfo(errorCode));
	}

	public static Boolean needForceLogout(int errorCode) {
		// Returns a boxed Boolean built from the SparseArray membership test.
		return sForceLogoutApiMap.contains(errorCode);
	}
}

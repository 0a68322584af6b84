package com.zalvono.sylib.syapi.webapi.net.exceptions;

/**
 * Common Web API errors and the message shown for each.
 */
public class Common {
    public enum WEBAPI_ERROR {
        SID_NOT_FOUND(119, R.string.error_no_privilege);

        public final int code;
        public final int stringResource;

        WEBAPI_ERROR(int code, int stringResource) {
            this.code = code;
            this.stringResource = stringResource;
        }
    }
}

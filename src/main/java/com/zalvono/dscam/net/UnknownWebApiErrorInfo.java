/*
 * Error entry for codes with no known mapping: it keeps the raw code and always reports the
 * generic system-error string.
 */
package com.zalvono.dscam.net;

import com.zalvono.dscam.R;

public record UnknownWebApiErrorInfo(int errorCode) implements WebApiErrorInfo {

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int getResId() {
        return R.string.error_system;
    }

    @Override
    public WebApiException getException() {
        return WebApiException.get(this);
    }
}

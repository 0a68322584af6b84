/*
 * Unchecked exception that records which API failed along with its error info. Its message
 * combines the API name, the error code, the resolved text and an optional detail.
 */
package com.zalvono.dscam.net;

import android.text.TextUtils;

public class WebApiException extends RuntimeException {

    private final String apiName;
    private final WebApiErrorInfo errorInfo;
    private int error;

    private WebApiException(WebApiErrorInfo error) {
        this("BeeCamera", error, null);
    }

    <Api extends ApiRequest> WebApiException(Class<Api> api, WebApiErrorInfo error) {
        // The API is named by its fully qualified class name from Class.getName().
        this(api.getName(), error, null);
    }

    <Api extends ApiRequest> WebApiException(Class<Api> api, WebApiErrorInfo error, String msg) {
        this(api.getName(), error, msg);
    }

    private WebApiException(String apiName, WebApiErrorInfo error, String msg) {
        // The error must be non-null because its code and text are read here. For code 405 from
        // class a.b.Cam the message reads "WebAPI: a.b.Cam, error code: 405, message:" followed by
        // the text. The message keeps the raw name, while the field substitutes UnknownApi for an
        // empty one.
        super("WebAPI: " + apiName + ", error code: " + error.getErrorCode() + ", message:" + error.getMessage() + (TextUtils.isEmpty(msg)? "" : ", " + msg));
        this.apiName = TextUtils.isEmpty(apiName)? "UnknownApi" : apiName;
        errorInfo = error;
    }

    public String getApiName() {
        return apiName;
    }

    public WebApiErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public int getResId() {
        return errorInfo.getResId();
    }

    public static <T extends ApiRequest> WebApiException get(Class<T> api, WebApiErrorInfo error) {
        return get(api, error, null);
    }

    public static <T extends ApiRequest> WebApiException get(Class<T> api, WebApiErrorInfo error, String msg) {
        return new WebApiException(api, error, msg);
    }

    public static <T extends ApiRequest> WebApiException get(WebApiErrorInfo error) {
        return new WebApiException(error);
    }
}

/*
 * Request type for the push service notification API. Callers read or write the settings through
 * GetSetting or SetSetting, both at version 1, and getApiName supplies the fixed name.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

/**
 * PushService API
 */

public class ApiSVSNotificationPushService<Result> extends ApiRequest<Result> {

    public static final String SZ_METHOD_GETSETTING = "GetSetting";
    public static final String SZ_METHOD_SETSETTING = "SetSetting";
    public static final int API_VERSION = 1;

    public ApiSVSNotificationPushService(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.Notification.PushService";
    }

}

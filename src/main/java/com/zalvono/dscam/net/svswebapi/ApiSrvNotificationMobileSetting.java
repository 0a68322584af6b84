/*
 * Request type for the mobile notification setting API. Version 2 is named for GetSetting and
 * version 1 is the plain version constant, so the caller chooses the version per method. The other
 * method names cover setting changes, target id pairing and schedules.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSrvNotificationMobileSetting<Result> extends ApiRequest<Result> {

    public static final int API_VERSION = 1;
    public static final int API_VERSION_GET_SETTING = 2;
    public static final String SZ_METHOD_GET_SETTING = "GetSetting";
    public static final String SZ_METHOD_SET_SETTING = "SetSetting";
    public static final String SZ_METHOD_UNPAIR_TARGET_ID = "UnpairTargetId";
    public static final String SZ_METHOD_SET_TARGET_ID = "SetTargetId";
    public static final String SZ_METHOD_GET_SCHEDULE = "GetSchedule";
    public static final String SZ_METHOD_SET_SCHEDULE = "SetSchedule";

    public ApiSrvNotificationMobileSetting(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.Notification.MobileSetting";
    }

}

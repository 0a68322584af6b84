/*
 * Request type for the notification API. GetRegisterToken pairs with version 1 and GetAdvSetting
 * with version 3, so each method must be sent with its own version constant.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSrvNotification<Result> extends ApiRequest<Result> {

    public static final int API_VERSION = 1;
    public static final int API_VERSION_ADV_SETTING = 3;
    public static final String SZ_METHOD_GET_REGISTER_TOKEN = "GetRegisterToken";
    public static final String SZ_METHOD_GET_ADV_SETTING = "GetAdvSetting";

    public ApiSrvNotification(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.Notification";
    }

}

/*
 * Request type for the notification filter API. Reading and writing use different versions, 2 for
 * Get and 1 for Set, so the caller must send each method with its own version constant.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;
import com.zalvono.svslib.core.define.TagName;

import java.lang.reflect.Type;

public class ApiSVSNotificationFilter<Result> extends ApiRequest<Result> implements TagName {

    public static final int API_GET_VERSION = 2;
    public static final int API_SET_VERSION = 1;

    public static final String METHOD_GET = "Get";
    public static final String METHOD_SET = "Set";

    public ApiSVSNotificationFilter(Type ResponseVoType) {
        super(ResponseVoType);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.Notification.Filter";
    }
}

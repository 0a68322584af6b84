/*
 * Request type for the SYNO.SurveillanceStation.AudioOut web API. It offers the CheckOccupied
 * method at version 1 and hands the result Type straight to ApiRequest.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSrvTwoWayAudio<Result> extends ApiRequest<Result> {

    public static final String SZ_METHOD_CHECK_OCCUPIED = "CheckOccupied";

    public static final int API_VERSION_ONE = 1;

    public ApiSrvTwoWayAudio(Type t) {
        super(t);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.AudioOut";
    }

}

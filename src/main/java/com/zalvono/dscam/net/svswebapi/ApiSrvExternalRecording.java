/*
 * Request type for the external recording API, with Record at version 1 as its only method
 * constant and the name returned inline by getApiName.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSrvExternalRecording<Result> extends ApiRequest<Result> {

    public ApiSrvExternalRecording(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.ExternalRecording";
    }

    public static final String SZ_METHOD_RECORD = "Record";
    public static final int API_VERSION = 1;
}

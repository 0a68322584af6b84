/*
 * Request type for the recording picker API, whose one method constant is EnumInterval at version
 * 1. The name comes from getApiName and the result type from the constructor argument.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSVSRecordingPicker<Result> extends ApiRequest<Result> {

    public ApiSVSRecordingPicker(Type ResponseVoType) {
        super(ResponseVoType);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.RecordingPicker";
    }

    public static final String SZ_METHOD_ENUM_INTERVAL = "EnumInterval";
    public static final int API_VERSION_ONE = 1;

}

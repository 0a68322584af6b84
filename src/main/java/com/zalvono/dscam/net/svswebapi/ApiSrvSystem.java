/*
 * Request type for the SYNO.SurveillanceStation.System web API. It names the Info and
 * VerifyRecordEncryptKey methods at API version 1 and passes the result Type unchanged to
 * ApiRequest.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSrvSystem<Result> extends ApiRequest<Result> {

    public static final String SZ_METHOD_INFO = "Info";
    public static final String SZ_METHOD_VERIFY_REC_ENCRYPT_KEY = "VerifyRecordEncryptKey";

    public static final int API_VERSION = 1;

    public ApiSrvSystem(Type t) {
        super(t);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.System";
    }

}

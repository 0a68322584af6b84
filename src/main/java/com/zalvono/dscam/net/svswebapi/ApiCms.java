/*
 * Names the CMS web API for requests built on ApiRequest: getApiName returns the shared name
 * constant, and callers choose GetInfo, Redirect or RedirectUpload, sending each at version 1.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

/**
 * CMS APIs
 *
 */

public class ApiCms<Result> extends ApiRequest<Result> {

    public static final String SZ_API_CMS = "SYNO.SurveillanceStation.CMS";
    public static final int API_VERSION = 1;
    public static final String SZ_METHOD_GET_INFO = "GetInfo";
    public static final String SZ_METHOD_REDIRECT = "Redirect";
    public static final String SZ_METHOD_REDIRECT_UPLOAD = "RedirectUpload";

    public ApiCms(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return SZ_API_CMS;
    }

}

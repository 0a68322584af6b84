/*
 * Request type for the device API, with ListCMS as its only method constant at version 2.
 * getApiName returns the name inline.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

/**
 * SYNO.SurveillanceStation.Device APIs
 *
 */

public class ApiSrvDevice<Result> extends ApiRequest<Result> {

    public static final int API_VERSION = 2;
    public static final String SZ_METHOD_LIST_CMS = "ListCMS";

    public ApiSrvDevice(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.Device";
    }

}

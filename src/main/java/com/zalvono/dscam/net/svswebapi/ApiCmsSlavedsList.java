/*
 * Request type for the CMS slave list API. getApiName returns the name inline, and callers pair
 * the Load method with version 1.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

/**
 * CMS APIs
 *
 */

public class ApiCmsSlavedsList<Result> extends ApiRequest<Result> {

    public static final int API_VERSION = 1;
    public static final String SZ_METHOD_LOAD = "Load";

    public ApiCmsSlavedsList(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.CMS.SlavedsList";
    }

}

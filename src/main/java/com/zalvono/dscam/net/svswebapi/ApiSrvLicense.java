/*
 * Request type for the licence API. Loading, adding, deleting and verifying keys, test activation
 * and batch quota checks all name methods under this one API, and getApiName supplies its fixed
 * name.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

/**
 * License APIs
 *
 */

public class ApiSrvLicense<Result> extends ApiRequest<Result> {

    public static final String  SZ_METHOD_LOAD = "Load";
    public static final String  SZ_METHOD_ADDKEY = "AddKey";
    public static final String  SZ_METHOD_DELETEKEY = "DeleteKey";
    public static final String  SZ_METHOD_VERIFYKEY = "VerifyKey";
    public static final String  SZ_METHOD_TEST_ACTIVATION = "TestActivation";
    public static final String  SZ_METHOD_CHECK_QUOTA = "BatCheckQuota";

    /**
     * The single version constant is shared by every method listed above.
     */
    public static final int API_VERSION = 1;

    private static final String TAG = ApiSrvLicense.class.getName();

    public ApiSrvLicense(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.License";
    }

}

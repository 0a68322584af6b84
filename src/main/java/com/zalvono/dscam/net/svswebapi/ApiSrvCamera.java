/*
 * Request type for the camera API, holding its name, its method names and the versions that
 * callers choose between. Besides the instance form built with a result type, it offers a static
 * helper that assembles a snapshot request for one camera. That helper returns the URI from
 * makeRequestURI rather than calling the API.
 */
package com.zalvono.dscam.net.svswebapi;

import android.graphics.Bitmap;

import com.zalvono.dscam.net.ApiRequest;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;

import java.lang.reflect.Type;

/**
 * SrvCamera APIs
 *
 */

public class ApiSrvCamera<Result> extends ApiRequest<Result> {

    public static final String  SZ_API = "SYNO.SurveillanceStation.Camera";
    public static final int     API_VERSION_FIRST = 1;
    /**
     * Version 3 is the default. No constant is defined for version 2, and the higher versions are
     * left for callers to choose per method.
     */
    public static final int     API_VERSION_DEFAULT = 3;
    public static final int     API_VERSION_FOURTH = 4;
    public static final int     API_VERSION_FIFITH = 5;
    public static final int     API_VERSION_SIXTH = 6;
    public static final int     API_VERSION_SEVENTH = 7;
    public static final int     API_VERSION_EIGHTH = 8;
    public static final int     API_VERSION_NINTH = 9;
    public static final String  SZ_METHOD_LIST = "List";
    public static final String  SZ_METHOD_DELETE = "Delete";
    public static final String  SZ_METHOD_ENABLE = "Enable";
    public static final String  SZ_METHOD_DISABLE = "Disable";
    public static final String  SZ_METHOD_SAVE = "Save";
    public static final String  SZ_METHOD_SAVE_OPT = "SaveOptimizeParam";
    public static final String  SZ_METHOD_GET_INFO = "GetInfo";
    public static final String  SZ_METHOD_GET_CAP = "Getcapability";
    public static final String  SZ_METHOD_GET_RETRIVING_EDGE_RECORDING_INFO = "GetRetrivingEdgeRecordingInfo";
    public static final String  SZ_METHOD_GET_CAP_BY_ID = "GetCapabilityByCamId";
    public static final String  SZ_METHOD_GET_SNAPSHOT = "GetSnapshot";
    public static final String  SZ_METHOD_GET_STM_KEY = "GetStmKey";
    public static final String  SZ_METHOD_LIST_GROUP = "Listgroup";
    public static final String  SZ_METHOD_FORCE_RESTART = "ForceRestartCam";

    public ApiSrvCamera(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return SZ_API;
    }

    /**
     * Builds a GetSnapshot request at the default version 3 with cameraId set; for example, camera
     * 7 gives a cameraId parameter of 7. It returns the string from makeRequestURI instead of
     * calling the server, and Bitmap is the declared result type.
     */
    public static String makeCamSnapshotUrl(final int camId) {
        ApiRequest api = new ApiSrvCamera<>(Bitmap.class);
        api.setApiMethod(SZ_METHOD_GET_SNAPSHOT).setApiVersion(API_VERSION_DEFAULT).putParam(SVSNetworkUtilsKt.SVSApiParam("cameraId", camId));

        return api.makeRequestURI();
    }

}

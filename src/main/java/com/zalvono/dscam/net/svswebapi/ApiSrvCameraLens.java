/*
 * Request type that uses the PTZ API name, the same string that ApiSrvPtz returns, but pairs it
 * with object tracking and auto pan methods at version 5. It also holds parameter keys for the
 * camera id and the move type, whose values are Stop or Step.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSrvCameraLens<Result> extends ApiRequest<Result> {

    public static final String  SZ_API = "SYNO.SurveillanceStation.PTZ";

    public static final String  SZK_CAMERA_ID = "cameraId";
    public static final String  SZK_MOVE_TYPE = "moveType";
    public static final String  SZV_MOVE_TYPE_STOP = "Stop";
    public static final String  SZV_MOVE_TYPE_STEP = "Step";

    public static final String  SZ_METHOD_OBJ_TRACK = "ObjTracking";
    public static final String  SZ_METHOD_AUTO_PAN = "AutoPan";

    public static final int     API_VERSION_FIFTH = 5;

    public ApiSrvCameraLens(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return SZ_API;
    }

}

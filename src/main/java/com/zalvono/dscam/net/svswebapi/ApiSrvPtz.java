/*
 * Request type for the PTZ API at version 2. It covers movement, autofocus, zoom, going to
 * presets, and listing or running patrols and presets. It shares its name string with
 * ApiSrvCameraLens, which uses other methods at version 5.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

/**
 * SYNO.SurveillanceStation.PTZ APIs
 *
 */

public class ApiSrvPtz<Result> extends ApiRequest<Result> {

    public static final String SZ_API = "SYNO.SurveillanceStation.PTZ";
    public static final int API_VERSION = 2;
    public static final String SZ_METHOD_MOVE = "Move";
    public static final String SZ_METHOD_AUTOFOCUS = "AutoFocus";
    public static final String SZ_METHOD_ZOOM = "Zoom";
    public static final String SZ_METHOD_GO_PRESET = "GoPreset";
    public static final String SZ_METHOD_LIST_PATROL = "ListPatrol";
    public static final String SZ_METHOD_LIST_PRESET = "ListPreset";
    public static final String SZ_METHOD_RUN_PATROL = "RunPatrol";

    public ApiSrvPtz(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return SZ_API;
    }
}

/*
 * Request type for the camera intercom API, offering DoorControl at version 1, with three fixed
 * integer codes for door actions.
 */
package com.zalvono.dscam.net.svswebapi;

import com.zalvono.dscam.net.ApiRequest;

import java.lang.reflect.Type;

public class ApiSrvCameraIntercom<Result> extends ApiRequest<Result> {

    public static final String  SZ_METHOD_DOOR_CONTROL = "DoorControl";

    /**
     * The door control codes are 0 for lock, 1 for unlock and 2 for access.
     */
    public static final int INTERCOM_DOOR_CONTROL_LOCK = 0;
    public static final int INTERCOM_DOOR_CONTROL_UNLOCK = 1;
    public static final int INTERCOM_DOOR_CONTROL_ACCESS = 2;

    public static final int     API_VERSION_FIRST = 1;

    public ApiSrvCameraIntercom(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        return "SYNO.SurveillanceStation.Camera.Intercom";
    }
}

/*
 * Starts or stops a camera's automatic pan or object tracking on the server. The transport depends
 * on the highest PTZ Web API version the server advertises. Callers chain the setters for camera,
 * server id, method and type, then run the task. When it runs, doNetworkAction routes to the Web
 * API request for version 5 or higher and to the CGI request otherwise. Both routes translate the
 * same two enums into their own parameter vocabulary.
 */
package com.zalvono.dscam.tasks.camera.ptz;

import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.net.svscgi.CgiSrvCameraLens;
import com.zalvono.dscam.net.svswebapi.ApiSrvCameraLens;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

public class SrvPtzAutoTask extends AbstractNetworkTask<BasicVo> {
    /**
     * Parameter name for the camera id on the CGI route only; the Web API route sends it as
     * cameraId instead.
     */
    private static final String SZK_CAMERA = "camera";

    /**
     * Both must be set before the task runs: a switch on a null enum throws NullPointerException
     * in either route.
     */
    private MoveMethod mMoveMethod;
    private MoveType mMoveType;

    private int mCameraId;
    /**
     * Server id, sent only on the Web API route; the CGI request never passes it. Stays 0 when
     * setDsId is not called.
     */
    private int mDsId = 0;

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        // Reads the known version range of the PTZ API. For example, a maximum of 4 routes to
        // doCgiControl, and 5 or more routes to doWebapiControl.
        int maxApiVer = WebAPI.getInstance()
                .getKnownAPI("SYNO.SurveillanceStation.PTZ")
                .getMaxVersion();

        // Web API version 5 and later supports auto pan / tracking; older servers use the CGI
        if (5 <= maxApiVer) {
            return doWebapiControl();
        } else {
            return doCgiControl();
        }
    }

    public SrvPtzAutoTask setCameraId(int id) {
        mCameraId = id;
        return this;
    }

    public SrvPtzAutoTask setDsId(int dsId) {
        mDsId = dsId;
        return this;
    }

    public SrvPtzAutoTask setMoveMethod(MoveMethod method) {
        mMoveMethod = method;
        return this;
    }

    public SrvPtzAutoTask setMoveType(MoveType type) {
        mMoveType = type;
        return this;
    }

    /**
     * Maps the enums to CGI action and command constants and sends the request. It reports success
     * as long as doRequest does not throw, because the request's own reply is not inspected.
     */
    private BasicVo doCgiControl() throws Exception {
        CgiSrvCameraLens api = new CgiSrvCameraLens();
        CgiSrvCameraLens.ACTION action;
        switch (mMoveMethod) {
            case AutoPan:
                action = CgiSrvCameraLens.ACTION.ACTION_AUTOPAN;
                break;
            case ObjectTracking:
                action = CgiSrvCameraLens.ACTION.ACTION_TRACKING;
                break;
            // Reached only if an enum gains a constant with no mapping here; the same holds for
            // each default branch below.
            default:
                throw new Exception("Invalid move method");
        }

        CgiSrvCameraLens.COMMAND command;
        switch (mMoveType) {
            case Step:
                command = CgiSrvCameraLens.COMMAND.COMMAND_STEP;
                break;
            case Stop:
                command = CgiSrvCameraLens.COMMAND.COMMAND_STOP;
                break;
            default:
                throw new Exception("Invalid move type");
        }

        api.putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA, mCameraId));
        api.doRequest(command, action);
        return new BasicVo(true, null);
    }

    /**
     * Maps the enums to the Web API method name and moveType string; ObjectTracking goes out as
     * ObjTracking.
     */
    private BasicVo doWebapiControl() throws Exception {
        ApiSrvCameraLens<BasicVo> api = new ApiSrvCameraLens<>(BasicVo.class);

        String method;
        switch (mMoveMethod) {
            case AutoPan:
                method = "AutoPan";
                break;
            case ObjectTracking:
                method = "ObjTracking";
                break;
            default:
                throw new Exception("Invalid move method");
        }

        String moveType;
        switch (mMoveType) {
            case Step:
                moveType = "Step";
                break;
            case Stop:
                moveType = "Stop";
                break;
            default:
                throw new Exception("Invalid move type");
        }

        // Version 5 is the lowest one that reaches this route. The reply is returned unchanged, so
        // any error field it carries is left for the caller to read.
        return api.setApiMethod(method)
                .setApiVersion(5)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam("cameraId", mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted("moveType", moveType))
                .call();
    }

    /**
     * Selects AutoPan or ObjTracking on the Web API, or the autopan or tracking action on the CGI.
     */
    public enum MoveMethod {
        AutoPan,
        ObjectTracking
    }
    /**
     * Sent as the moveType value Step or Stop, or as the matching CGI command.
     */
    public enum MoveType {
        Step,
        Stop
    }
}

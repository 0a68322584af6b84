/*
 * Sends one pan/tilt step, start, stop or home command to a camera through the PTZ Web API,
 * version 2. Callers set the camera id and a direction. doApiMove then sends both and turns a
 * server error code into a WebApiException. Unlike the other PTZ tasks, it extends NetworkTask
 * with Void parameter and progress types and sends no server id.
 */
package com.zalvono.dscam.tasks.camera.ptz;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvPtz;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

public class SrvPtzMoveTask extends NetworkTask<Void, Void, BasicVo>  {
    public static final String SZK_CAMERA_ID = "cameraId";
    public static final String SZK_DIRECTION = "direction";

    private int mCameraId;
    /**
     * Must be set before running; a null direction throws NullPointerException when its string is
     * read for the request.
     */
    private PtzMoveDirection mDirection;


    public SrvPtzMoveTask setCameraId(int id) {
        mCameraId = id;
        return this;
    }

    public SrvPtzMoveTask setDirection(PtzMoveDirection direction) {
        mDirection = direction;
        return this;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return doApiMove();
    }

    private BasicVo doApiMove() throws Exception {
        ApiSrvPtz<BasicVo> safePtz = new ApiSrvPtz<>(BasicVo.class);

        safePtz.setApiMethod("Move")
                .setApiVersion(2)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_DIRECTION, mDirection.getDirection()));
        BasicVo vo = safePtz.call();

        // An error reply is thrown as a WebApiException; a null reply is returned as is.
        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvPtz.class, safePtz.getErrorInfo(vo.getError().getCode()));
        }

        return vo;
    }


    /**
     * Each of the four directions comes as a single step plus Start and Stop forms, and HOME
     * stands alone. The string is the value sent as the direction parameter; for example,
     * LEFT_START sends leftStart.
     */
    public enum PtzMoveDirection {
        UP ("up"),
        UP_START ("upStart"),
        UP_STOP ("upStop"),
        DOWN ("down"),
        DOWN_START ("downStart"),
        DOWN_STOP ("downStop"),
        LEFT ("left"),
        LEFT_START ("leftStart"),
        LEFT_STOP ("leftStop"),
        RIGHT ("right"),
        RIGHT_START ("rightStart"),
        RIGHT_STOP ("rightStop"),
        HOME ("home");

        private final String direct;

        PtzMoveDirection(String direct) {
            this.direct = direct;
        }

        public String getDirection() {
            return direct;
        }
    }

}

/*
 * Sends a zoom command for one camera through the PTZ Web API, version 2, with no server id.
 * Callers set the camera id and a PtzZoomControl. doApiControl then sends the control string and
 * turns a server error code into a WebApiException; a null reply is returned as is.
 */
package com.zalvono.dscam.tasks.camera.ptz;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvPtz;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

public class SrvPtzZoomTask extends AbstractNetworkTask<BasicVo> {
    public static final String SZK_CAMERA_ID = "cameraId";
    public static final String SZK_CONTROL   = "control";

    private int mCameraId;
    /**
     * Must be set before running; a null control throws NullPointerException when its string is
     * read.
     */
    private PtzZoomControl mControl;

    public SrvPtzZoomTask setCameraId(int id) {
        mCameraId = id;
        return this;
    }

    public SrvPtzZoomTask setControl(PtzZoomControl control) {
        mControl = control;
        return this;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return doApiControl();
    }

    private BasicVo doApiControl() throws Exception {
        ApiSrvPtz<BasicVo> safePtz = new ApiSrvPtz<>(BasicVo.class);
        safePtz.setApiMethod("Zoom")
                .setApiVersion(2)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_CONTROL, mControl.getControl()));
        BasicVo vo = safePtz.call();

        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvPtz.class, safePtz.getErrorInfo(vo.getError().getCode()));
        }

        return vo;
    }


    /**
     * In and out each come as a single step plus Start and Stop forms, and zoomin and zoomout are
     * separate values. The string is sent as the control parameter; for example, OUT_STOP sends
     * outStop.
     */
    public enum PtzZoomControl {
        IN ("in"),
        IN_START ("inStart"),
        IN_STOP ("inStop"),
        OUT ("out"),
        OUT_START ("outStart"),
        OUT_STOP ("outStop"),
        ZOOM_IN ("zoomin"),
        ZOOM_OUT ("zoomout");

        /**
         * Assigned only in the constructor.
         */
        private String control;

        PtzZoomControl(String route) {
            this.control = route;
        }

        public String getControl() {
            return this.control;
        }
    }
}

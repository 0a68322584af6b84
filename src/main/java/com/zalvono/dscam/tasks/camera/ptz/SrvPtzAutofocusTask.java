/*
 * Asks the server to autofocus one camera through the PTZ Web API. The camera and server ids are
 * fixed at construction. A server-side error code is thrown as a WebApiException instead of being
 * returned.
 */
package com.zalvono.dscam.tasks.camera.ptz;

import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvPtz;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;

public class SrvPtzAutofocusTask extends AbstractNetworkTask<BasicVo> {
    public static final String SZK_CAMERA_ID = "cameraId";

    private final int mCameraId;
    private final int mDsId;

    public SrvPtzAutofocusTask(int id, int dsId) {
        mCameraId = id;
        mDsId = dsId;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return doApiControl();
    }

    private BasicVo doApiControl() throws Exception {
        ApiSrvPtz<BasicVo> safePtz = new ApiSrvPtz<>(BasicVo.class);
        ApiVo apiVo = WebAPI.getInstance().getKnownAPI("SYNO.SurveillanceStation.PTZ");
        // Uses the server's highest PTZ version but never one below 2. A reported maximum of 1
        // still sends version 2, while a maximum of 6 sends 6.
        int maxApiVer = Math.max(apiVo.getMaxVersion(), 2);

        safePtz.setApiMethod("AutoFocus")
                .setApiVersion(maxApiVer)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId));
        BasicVo vo = safePtz.call();

        // A null reply passes through unchanged. Only a reply carrying an error is converted,
        // using the PTZ API's error table for its code.
        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvPtz.class, safePtz.getErrorInfo(vo.getError().getCode()));
        }

        return vo;
    }
}

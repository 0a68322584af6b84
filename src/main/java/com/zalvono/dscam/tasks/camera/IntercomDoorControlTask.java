/*
 * Sends one DoorControl request (version 1) for a single camera to the station given by the ds id,
 * with operation 2, and returns the parsed BasicVo.
 */
package com.zalvono.dscam.tasks.camera;

import com.zalvono.dscam.net.svswebapi.ApiSrvCameraIntercom;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

public class IntercomDoorControlTask extends AbstractNetworkTask<BasicVo> {
    private final int mCamId;
    private final int mDsId;

    public IntercomDoorControlTask(int cameraId, int dsId) {
        mCamId = cameraId;
        mDsId = dsId;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        ApiSrvCameraIntercom<BasicVo> api = new ApiSrvCameraIntercom<>(BasicVo.class);
        api.setApiMethod("DoorControl").setApiVersion(1).setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam("cameraId", mCamId))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("operation", 2));
        // The response is returned as is; its error field is not checked here.
        return api.call();
    }
}

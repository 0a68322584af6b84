/*
 * Enables or disables a list of cameras with one Enable or Disable call (version 3) that carries
 * all their ids as one comma-separated string. A server error becomes a WebApiException.
 */
package com.zalvono.dscam.tasks.camera;

import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvCamera;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.vos.BasicVo;

import java.util.List;

public class SrvCameraOperateTask extends NetworkTask<Void, Void, BasicVo> {

    private static final String SZK_CAMERA_IDS = "cameraIds";

    /**
     * Defaults to false, so the task sends Disable unless setEnableTask(true) is called.
     */
    private boolean mblEnableTask;
    private final List<CamModel> mCamModels;

    public SrvCameraOperateTask(List<CamModel> cams) {
        mCamModels = cams;
    }

    public SrvCameraOperateTask setEnableTask(boolean enableTask) {
        mblEnableTask = enableTask;
        return this;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        ApiSrvCamera<BasicVo> api = new ApiSrvCamera<>(BasicVo.class);
        StringBuilder ids = new StringBuilder();
        api.setApiMethod(mblEnableTask ? "Enable" : "Disable").setApiVersion(3);
        // Adds a comma before every id but the first, e.g. ids 3, 7, 12 give "3,7,12".
        for (CamModel model : mCamModels) {
            if (ids.length() != 0) {
                ids.append(',');
            }
            ids.append(model.getId());
        }
        // Servers with the new web API get the ids as a quoted string; others get them unquoted.
        if(SVSPkgVersionUtils.INSTANCE.isSupportNewWebAPI()) {
            api.putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_IDS, ids.toString()));
        } else {
            api.putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_CAMERA_IDS, ids.toString()));
        }

        BasicVo basicVo = api.call();
        if (basicVo != null && basicVo.getError() != null) {
            throw WebApiException.get(ApiSrvCamera.class, api.getErrorInfo(basicVo.getError().getCode()));
        }
        return basicVo;
    }
}

/*
 * Queries the two-way audio API's CheckOccupied method, version 1, for one camera on the given ds
 * id and returns the parsed response. The camera id and ds id are fixed in the constructor.
 * doNetworkAction checks them before calling fetchApiTwoWayAudio. An error in the response becomes
 * a WebApiException.
 */
package com.zalvono.dscam.tasks.camera;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvTwoWayAudio;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.camera.SrvTwoWayAudioCheckOccupiedVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslibx.log.SLog;

public class SrvTwoWayAudioTask extends NetworkTask<Void, Void, SrvTwoWayAudioCheckOccupiedVo> {
    private static final String SZK_CAM_ID = "camId";

    private final int mCameraId;
    private final int mDsId;

    public SrvTwoWayAudioTask(int cameraId, int dsId) {
        mCameraId = cameraId;
        mDsId = dsId;
    }

    @Override
    protected SrvTwoWayAudioCheckOccupiedVo doNetworkAction() throws Exception {
        SrvTwoWayAudioCheckOccupiedVo response = null;
        // Zero is accepted for either id; if either is negative, no request is made, an Audio
        // error is logged and the task returns null instead of throwing.
        if(mCameraId >= 0 && mDsId >= 0) {
            response = fetchApiTwoWayAudio();
        }
        else {
            SLog.INSTANCE.e(LogCategory.Audio, "Miss cameraId or dsId", null);
        }
        return response;
    }

    private SrvTwoWayAudioCheckOccupiedVo fetchApiTwoWayAudio() throws Exception {
        //prepare
        ApiSrvTwoWayAudio<SrvTwoWayAudioCheckOccupiedVo> scTwoWayAudio = new ApiSrvTwoWayAudio<>(SrvTwoWayAudioCheckOccupiedVo.class);
        scTwoWayAudio.setApiMethod("CheckOccupied")
                .setApiVersion(1)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAM_ID, mCameraId));
        //call API
        SrvTwoWayAudioCheckOccupiedVo response = scTwoWayAudio.call();

        //error handling
        if (response != null && response.getError() != null) {
            // The error code is translated by the same request object; a null response passes
            // through and is returned as null.
            throw WebApiException.get(ApiSrvTwoWayAudio.class, scTwoWayAudio.getErrorInfo(response.getError().getCode()));
        }

        return response;
    }

}

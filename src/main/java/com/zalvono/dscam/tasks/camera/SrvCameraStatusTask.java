/*
 * Requests camera details for one or more camera ids through the Camera API's GetInfo method and
 * returns the parsed SVSCamListVo. doNetworkAction hands the stored id list to fetchApiCameraInfo.
 * That method picks a version from the server's known API entry, joins the ids into one string,
 * switches on a fixed set of detail flags and makes the call. An error in the response becomes a
 * WebApiException. getLogFormClassType gives the base task SVSCamListLogVo as the log form type.
 */
package com.zalvono.dscam.tasks.camera;

import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvCamera;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.svslib.core.vos.cam.SVSCamListLogVo;
import com.zalvono.svslib.core.vos.cam.SVSCamListVo;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;

import java.util.ArrayList;
import java.util.List;

/**
 * API.Camera.GetInfo
 */

public class SrvCameraStatusTask extends NetworkTask<Void, Void, SVSCamListVo> {

    private final List<Integer> camIds;
    private static final String SZK_CAMERA_IDS = "cameraIds";

    /**
     * Keeps the caller's list object itself rather than a copy, so changes the caller makes before
     * the request runs are sent too.
     */
    public SrvCameraStatusTask(List<Integer> camId) {
        camIds = camId;
    }

    /**
     * Wraps the single id in a new one-element list so both constructors feed fetchApiCameraInfo
     * the same way.
     */
    public SrvCameraStatusTask(int camId) {
        camIds = new ArrayList<>();
        camIds.add(camId);
    }

    @Override
    protected SVSCamListVo doNetworkAction() throws Exception {
        return fetchApiCameraInfo(camIds);
    }

    @Override
    protected Class<? extends BasicVo> getLogFormClassType() {
        return SVSCamListLogVo.class;
    }

    private SVSCamListVo fetchApiCameraInfo(List<Integer> cameraIds) throws Exception {
        //prepare
        ApiSrvCamera<SVSCamListVo> scCamera = new ApiSrvCamera<>(SVSCamListVo.class);

        int preferVersion;

        ApiVo apiVo = WebAPI.getInstance().getKnownAPI("SYNO.SurveillanceStation.Camera");
        //pick the highest supported GetInfo version: 8, then 6, else 3
        int maxVersion = apiVo.getMaxVersion();
        // Worked cases: maxVersion 9 gives 8, maxVersion 7 gives 6, maxVersion 5 gives 3, so any
        // server below 6 falls back to version 3.
        if (8 <= maxVersion) {
            preferVersion = 8;
        } else if (6 <= maxVersion) {
            preferVersion = 6;
        } else {
            preferVersion = 3;
        }

        // Builds the cameraIds value with a comma between ids but none after the last, e.g. [3, 7,
        // 12] becomes "3,7,12"; an empty list sends an empty string.
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < cameraIds.size(); i++) {
            id.append(cameraIds.get(i));
            if (i < cameraIds.size() - 1) {
                id.append(",");
            }
        }

        //request
        scCamera.setApiMethod("GetInfo")
                .setApiVersion(preferVersion)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_IDS, id.toString()))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("basic", true))
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted("additional", "device,video,record,schedule"))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("streamInfo", true))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("optimize", true))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("ptz", true))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("eventDetection", true))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("deviceOutCap", true))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("fisheye", true))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("camAppInfo", true))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("blGetMulticastInfo", true))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("intercom", true));

        //call API
        SVSCamListVo response = scCamera.call();

        //error handling
        if (response != null && response.getError() != null) {
            // The server error code is turned into error info by the same request object; a null
            // response skips this check and is returned as null.
            throw WebApiException.get(ApiSrvCamera.class, scCamera.getErrorInfo(response.getError().getCode()));
        }

        return response;
    }

}

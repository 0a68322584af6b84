/*
 * Loads a camera's details and pan/tilt/zoom capabilities from the server and writes them into the
 * shared CameraInfoModel singleton. setCamModel must run first: it resets that singleton, seeds it
 * from the local camera model and sets mCamModel, which doNetworkAction dereferences.
 * doNetworkAction calls GetInfo, then a capability request whose form depends on the server's
 * highest version of the camera API. onPostSuccess then parses the camera info before the
 * capability, because the V5 parse reads the camera model that the info parse may replace.
 */
package com.zalvono.dscam.tasks.camera;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraInfoModel;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvCamera;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.dscam.vos.svswebapi.camera.SrvCameraCapabilityV5Vo;
import com.zalvono.dscam.vos.svswebapi.camera.SrvCameraCapabilityVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.svslib.core.vos.cam.SVSCamListLogVo;
import com.zalvono.svslib.core.vos.cam.SVSCamListVo;
import com.zalvono.svslibx.log.SLog;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class SrvCameraCapabilityTask extends AbstractNetworkTask<BasicVo> {

    public static final String SZK_CAMERA_ID = "cameraId";
    private static final String SZK_CAMERA_IDS = "cameraIds";
    private static final String SZK_VENDOR = "vendor";
    private static final String SZK_MODEL = "model";

    private CamModel mCamModel;
    private SVSCamListVo mCameraInfoVo;
    private SrvCameraCapabilityV5Vo mCapacityV5Vo = null;
    private SrvCameraCapabilityVo mCapacityVo = null;
    /**
     * Shared singleton, so running this task overwrites camera info that other code may be
     * reading.
     */
    private final CameraInfoModel mCameraInfoModel = CameraInfoModel.getInstance();
    /**
     * Counts retries across the recursive fetchApiCapability calls for this task instance, capping
     * them at 3.
     */
    private int mRetries = 0;

    public SrvCameraCapabilityTask setCamModel(CamModel camModel) {
        mCamModel = camModel;
        // Clears values left from a previously shown camera before copying this camera's fields
        // in.
        mCameraInfoModel.reset();
        mCameraInfoModel.setName(mCamModel.getName());
        mCameraInfoModel.setIp(mCamModel.getHost());
        mCameraInfoModel.setOwnerDsId(mCamModel.getOwnerDsId());
        mCameraInfoModel.setCamStatus(mCamModel.getStatus().ordinal());
        mCameraInfoModel.setStatusflags(mCamModel.getStatusFlags());
        mCameraInfoModel.setBrand(mCamModel.getVendor());
        mCameraInfoModel.setModel(mCamModel.getDeviceModel());
        String videoFormatString = mCamModel.getVideoType().name();
        if (!videoFormatString.isEmpty()) {
            mCameraInfoModel.setVideoFormat(videoFormatString);
        }
        return this;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        // Vendor and model come from setCamModel; only the version 3 Getcapability request uses
        // them.
        String vendor = mCameraInfoModel.getBrand();
        String model = mCameraInfoModel.getModel();
        try {
            mCameraInfoVo = fetchApiCameraInfo(mCamModel.getId());
            WebAPI webAPI = WebAPI.getInstance();
            ApiVo capabilityApi = webAPI.getKnownAPI("SYNO.SurveillanceStation.Camera");
            // A server maximum of 5 or more takes the V5 path, e.g. maximum 7 requests V5 at
            // version 7, while maximum 4 takes the legacy path at version 4.
            if (capabilityApi.getMaxVersion() >= 5) {
                mCapacityV5Vo = fetchApiCapabilityV5(mCamModel.getId());
                return mCapacityV5Vo;
            } else {
                mCapacityVo = fetchApiCapability(vendor, model, mCamModel.getId());
                return mCapacityVo;
            }
        } catch (Exception e) {
            // Any failure in either request is logged and the task returns null instead of
            // throwing. Both capability results are cleared so the parse step writes the "no PTZ"
            // defaults, but mCameraInfoVo keeps whatever GetInfo returned.
            SLog.INSTANCE.e(LogCategory.Cam, "Fetch api camera info Exception", e);
            e.printStackTrace();
            mCapacityV5Vo = null;
            mCapacityVo = null;
        }
        return null;
    }

    @Override
    protected void onPostSuccess(BasicVo result) {
        super.onPostSuccess(result);

        // Must run first: it may replace mCamModel with the server's camera, whose paired speaker
        // id the V5 parse reads.
        parseApiCameraInfo();
        WebAPI webAPI = WebAPI.getInstance();
        ApiVo capabilityApi = webAPI.getKnownAPI("SYNO.SurveillanceStation.Camera");
        if (capabilityApi != null && capabilityApi.getMaxVersion() >= 5) {
            parseApiCameraCapabilityV5();
        } else {
            parseApiCameraCapability();
        }
    }

    @Override
    protected Class<? extends BasicVo> getLogFormClassType() {
        return SVSCamListLogVo.class;
    }

    /**
     * Returns null at version 5 or above, since that case is handled by fetchApiCapabilityV5. At
     * version 4 it looks the camera up by id; below that it sends version 3 Getcapability with
     * vendor and model unquoted.
     */
    private SrvCameraCapabilityVo fetchApiCapability(String vendor, String model, int cameraId) throws Exception {
        WebAPI webAPI = WebAPI.getInstance();
        ApiSrvCamera<SrvCameraCapabilityVo> api = new ApiSrvCamera<>(SrvCameraCapabilityVo.class);
        ApiVo capabilityApi = webAPI.getKnownAPI("SYNO.SurveillanceStation.Camera");

        if (capabilityApi.getMaxVersion() >= 5) {
            // fetch v5 in other method
            return null;
        } else if (capabilityApi.getMaxVersion() == 4) {
            api.setApiMethod("GetCapabilityByCamId").setApiVersion(4)
                    .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, cameraId));
        } else {
            api.setApiMethod("Getcapability").setApiVersion(3)
                    .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_VENDOR, vendor))
                    .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_MODEL, model));
        }
        SrvCameraCapabilityVo response = api.call();
        // A null response or one without data triggers a recursive retry while mRetries is below
        // 3; the retry's result replaces this one before the error check.
        if (response == null || response.getData() == null) {
            if (mRetries < 3) {
                mRetries++;
                response = fetchApiCapability(vendor, model, cameraId);
            }
        }
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvCamera.class, api.getErrorInfo(response.getError().getCode()));
        }
        return response;
    }

    private SrvCameraCapabilityV5Vo fetchApiCapabilityV5(int cameraId) throws Exception {
        WebAPI webAPI = WebAPI.getInstance();
        ApiSrvCamera<SrvCameraCapabilityV5Vo> api = new ApiSrvCamera<>(SrvCameraCapabilityV5Vo.class);
        ApiVo capabilityApi = webAPI.getKnownAPI("SYNO.SurveillanceStation.Camera");

        int clientMaxVersion = 7;
        // Caps the request version at 7, e.g. server maximum 9 gives 7 and server maximum 6 gives
        // 6. There is no retry on this path.
        int maxVersion = Math.min(clientMaxVersion, capabilityApi.getMaxVersion());
        api.setApiMethod("GetCapabilityByCamId").setApiVersion(maxVersion)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, cameraId));
        SrvCameraCapabilityV5Vo response = api.call();
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvCamera.class, api.getErrorInfo(response.getError().getCode()));
        }
        return response;
    }

    private SVSCamListVo fetchApiCameraInfo(int cameraId) throws Exception {
        ApiSrvCamera<SVSCamListVo> api = new ApiSrvCamera<>(SVSCamListVo.class);

        List<Pair<String, String>> params = new ArrayList<>();
        WebAPI webAPI = WebAPI.getInstance();
        ApiVo capabilityApi = webAPI.getKnownAPI("SYNO.SurveillanceStation.Camera");

        // Picks version 8 when the server supports it, 6 for server maxima 6 or 7, and 3
        // otherwise; e.g. maximum 7 gives 6.
        int clientMaxVersion = 3;
        if (8 <= capabilityApi.getMaxVersion()) {
            clientMaxVersion = 8;
        } else if (capabilityApi.getMaxVersion() >= 6) {
            clientMaxVersion = 6;
        }

        params.add(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_IDS, cameraId));
        params.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted("additional", "device,video,record,schedule"));

        // The extra boolean detail flags are sent only with version 8.
        if (8 <= clientMaxVersion) {
            params.add(SVSNetworkUtilsKt.SVSApiParam("basic", true));
            params.add(SVSNetworkUtilsKt.SVSApiParam("streamInfo", true));
            params.add(SVSNetworkUtilsKt.SVSApiParam("optimize", true));
            params.add(SVSNetworkUtilsKt.SVSApiParam("ptz", true));
            params.add(SVSNetworkUtilsKt.SVSApiParam("eventDetection", true));
            params.add(SVSNetworkUtilsKt.SVSApiParam("deviceOutCap", true));
            params.add(SVSNetworkUtilsKt.SVSApiParam("fisheye", true));
            params.add(SVSNetworkUtilsKt.SVSApiParam("camAppInfo", true));
            params.add(SVSNetworkUtilsKt.SVSApiParam("blGetMulticastInfo", true));
            params.add(SVSNetworkUtilsKt.SVSApiParam("intercom", true));
        }

        api.setApiMethod("GetInfo").setApiVersion(clientMaxVersion).putParams(params);
        SVSCamListVo response = api.call();
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvCamera.class, api.getErrorInfo(response.getError().getCode()));
        }
        return response;
    }

    /**
     * If the server returned at least one camera, mCamModel is rebuilt from the first one and its
     * door lock is copied into the info model. Otherwise the model from setCamModel stays in
     * place.
     */
    private void parseApiCameraInfo() {
        if (mCameraInfoVo != null && mCameraInfoVo.getData() != null) {
            SVSCamListVo.SVSCamsVo.SVSCamVo[] camsVo = mCameraInfoVo.getData().getCameras();
            if (camsVo != null && camsVo.length >= 1) {
                mCamModel = new CamModel(camsVo[0]);
                mCameraInfoModel.setDoorLock(mCamModel.getDoorLock());
            }
        }
    }

    /**
     * Legacy capability flags are plain booleans. A null result writes the "no PTZ" defaults,
     * while a result without data writes nothing and leaves what setCamModel set.
     */
    private void parseApiCameraCapability() {
        if (mCapacityVo != null) {
            if (mCapacityVo.getData() != null) {
                String ptzString = "";
                SrvCameraCapabilityVo.PtzVo ptzVo = mCapacityVo.getData();

                // ptz string
                if (ptzVo.isPtzPan()) {
                    // Letters build up in P, T, Z order, e.g. pan and zoom only give "PZ".
                    ptzString += "P";
                }
                if (ptzVo.isPtzTilt()) {
                    ptzString += "T";
                }
                if (ptzVo.isPtzZoom()) {
                    ptzString += "Z";
                }
                mCameraInfoModel.setPtzString(ptzString);

                // ptz dir
                if (ptzVo.isPtzPan() || ptzVo.isPtzTilt()) {
                    // continuous and step
                    if (ptzVo.isPtzContinuous()) {
                        // One continuous flag decides continuous versus step for both direction
                        // and zoom.
                        mCameraInfoModel.setPtzDir(CameraInfoModel.PtzCapability.CONTINUOUS);
                    } else {
                        mCameraInfoModel.setPtzDir(CameraInfoModel.PtzCapability.STEP);
                    }
                } else {
                    mCameraInfoModel.setPtzDir(CameraInfoModel.PtzCapability.DONT_SUPPORT);
                }

                // ptz home
                // only support step
                if (ptzVo.isPtzHome()) {
                    // step
                    mCameraInfoModel.setPtzHome(CameraInfoModel.PtzCapability.STEP);
                } else {
                    // Home is only ever reported as STEP or DONT_SUPPORT.
                    mCameraInfoModel.setPtzHome(CameraInfoModel.PtzCapability.DONT_SUPPORT);
                }

                // ptz zoom
                if (ptzVo.isPtzZoom()) {
                    // continuous or step
                    if (ptzVo.isPtzContinuous()) {
                        mCameraInfoModel.setPtzZoom(CameraInfoModel.PtzCapability.CONTINUOUS);
                    } else {
                        mCameraInfoModel.setPtzZoom(CameraInfoModel.PtzCapability.STEP);
                    }
                } else {
                    mCameraInfoModel.setPtzZoom(CameraInfoModel.PtzCapability.DONT_SUPPORT);
                }

                // Preset count is copied straight from the response.
                mCameraInfoModel.setPresetNumber(ptzVo.getPtzPresetNumber());
            }
        } else {
            mCameraInfoModel.setPtzString("");
            mCameraInfoModel.setPtzDir(CameraInfoModel.PtzCapability.DONT_SUPPORT);
            mCameraInfoModel.setPtzHome(CameraInfoModel.PtzCapability.DONT_SUPPORT);
            mCameraInfoModel.setPtzZoom(CameraInfoModel.PtzCapability.DONT_SUPPORT);
            mCameraInfoModel.setPresetNumber(0);
        }
    }

    /**
     * Unlike the legacy parse, each axis comes as an id mapped through PtzCapability.fromId. Null
     * data leaves the model untouched, and a null result writes defaults, including auto focus,
     * tracking and audio out turned off.
     */
    private void parseApiCameraCapabilityV5() {
        if (mCapacityV5Vo != null) {
            if (mCapacityV5Vo.getData() != null) {
                String ptzString = "";
                SrvCameraCapabilityV5Vo.PtzV5Vo ptzVo = mCapacityV5Vo.getData();
                CameraInfoModel.PtzCapability panCap;
                CameraInfoModel.PtzCapability tiltCap;
                CameraInfoModel.PtzCapability zoomCap;
                CameraInfoModel.PtzCapability homeCap;

                panCap = CameraInfoModel.PtzCapability.fromId(ptzVo.getPtzPan());
                tiltCap = CameraInfoModel.PtzCapability.fromId(ptzVo.getPtzTilt());
                zoomCap = CameraInfoModel.PtzCapability.fromId(ptzVo.getPtzZoom());
                // Home arrives as a boolean, so it is turned into id 1 or 0 before mapping.
                homeCap = CameraInfoModel.PtzCapability.fromId(ptzVo.getPtzHome() ? 1 : 0);

                // ptz string
                if (panCap != CameraInfoModel.PtzCapability.DONT_SUPPORT) {
                    ptzString += "P";
                }
                if (tiltCap != CameraInfoModel.PtzCapability.DONT_SUPPORT) {
                    ptzString += "T";
                }
                if (zoomCap != CameraInfoModel.PtzCapability.DONT_SUPPORT) {
                    ptzString += "Z";
                }
                mCameraInfoModel.setPtzString(ptzString);

                // ptz dir
                if (panCap == CameraInfoModel.PtzCapability.CONTINUOUS || tiltCap == CameraInfoModel.PtzCapability.CONTINUOUS) {
                    // Continuous on either axis wins over step, e.g. pan STEP with tilt CONTINUOUS
                    // gives CONTINUOUS.
                    mCameraInfoModel.setPtzDir(CameraInfoModel.PtzCapability.CONTINUOUS);
                } else if (panCap == CameraInfoModel.PtzCapability.STEP || tiltCap == CameraInfoModel.PtzCapability.STEP) {
                    mCameraInfoModel.setPtzDir(CameraInfoModel.PtzCapability.STEP);
                } else {
                    mCameraInfoModel.setPtzDir(CameraInfoModel.PtzCapability.DONT_SUPPORT);
                }
                mCameraInfoModel.setPtzHome(homeCap);
                mCameraInfoModel.setPtzZoom(zoomCap);
                mCameraInfoModel.setPresetNumber(ptzVo.getPtzPresetNumber());
                mCameraInfoModel.setPtzAutoFocus(ptzVo.isPtzAutoFocus());
                mCameraInfoModel.setPtzObjectTracking(ptzVo.isPtzHasObjTracking());
                mCameraInfoModel.setPtzAutoPanType(ptzVo.getPtzAutoPanType());
                // Audio out is on if the camera reports it or a speaker is paired (paired speaker
                // id not 0).
                mCameraInfoModel.setAudioOut(ptzVo.getAudioOut() || mCamModel.getPairedSpeakerId() != 0);
            }
        } else {
            mCameraInfoModel.setPtzString("");
            mCameraInfoModel.setPtzDir(CameraInfoModel.PtzCapability.DONT_SUPPORT);
            mCameraInfoModel.setPtzHome(CameraInfoModel.PtzCapability.DONT_SUPPORT);
            mCameraInfoModel.setPtzZoom(CameraInfoModel.PtzCapability.DONT_SUPPORT);
            mCameraInfoModel.setPresetNumber(0);
            mCameraInfoModel.setPtzAutoFocus(false);
            mCameraInfoModel.setPtzObjectTracking(false);
            mCameraInfoModel.setPtzAutoPanType(0);
            mCameraInfoModel.setAudioOut(false);
        }
    }
}

/*
 * Fetches timeline event lists for a set of cameras over an optional time window, set up through
 * chained setters before the task runs. doNetworkAction picks one backend by package version:
 * either the recording-picker web API's EnumInterval method, or the CGI endpoint. The CGI sends a
 * flat camera id list on versions up to 6.2.0 and a JSON array of cameras grouped by owner DS
 * after that. Both paths share getBasicParams for the recording flag and time bounds. Both retry
 * when the response or its data is missing, and both turn a response error code into a
 * WebApiException.
 */
package com.zalvono.dscam.tasks.recording;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.net.SVSApiErrorInfo;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svscgi.CgiSrvTimelineEventList;
import com.zalvono.dscam.net.svswebapi.ApiSVSRecordingPicker;
import com.zalvono.dscam.net.svswebapi.ApiSrvEvent;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListLogVo;
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListVo;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

@Deprecated
public class SrvTimelineEventListTask extends NetworkTask<Void, Void, SVSTimelineListVo> {

    private static final String SZK_ACTION = "action";
    private static final String SZK_CAMERA_LISTS = "cameralists";

    private static final String SZK_CONTENT = "content";
    private static final String SZK_CAM_LIST = "camList";
    private static final String SZK_DSID = "dsId";

    private static final String SZK_FROM = "from";
    private static final String SZK_TO = "to";

    private static final String SZK_RECORDING = "recording";
    private static final String SZK_USER_ID = "UserId";
    private boolean mIsRecording;
    /**
     * Both bounds are optional; when either is null, getBasicParams leaves out the matching from
     * or to parameter.
     */
    private Date mStartTime;
    private Date mStopTime;
    /**
     * Must be set before the task runs, because getCameraIdString and getContentJsonArray iterate
     * it without a null check.
     */
    private List<CamModel> mCameraList;
    private int mRetries = 0;

    public SrvTimelineEventListTask setRecording(boolean flag){
        mIsRecording = flag;
        return this;
    }

    public SrvTimelineEventListTask setCameraList(List<CamModel> cameraList) {
        mCameraList = cameraList;
        return this;
    }

    public SrvTimelineEventListTask setStartTime(Date startTime) {
        mStartTime = startTime;
        return this;
    }

    public SrvTimelineEventListTask setStopTime(Date stopTime) {
        mStopTime = stopTime;
        return this;
    }

    @Override
    protected SVSTimelineListVo doNetworkAction() throws Exception {
        SLog.INSTANCE.d(LogCategory.Timeline,"Fetch TimelineData from "
                +mStartTime+" to "+mStopTime, null);

        // The web API path never falls back to the CGI, and the CGI path never switches to the
        // web API.
        if (SVSPkgVersionUtils.INSTANCE.isSupportRecordingPickerWebAPI()) {
            return fetchApiEventList();
        }
        return fetchCgiEventList();
    }

    @Override
    protected Class<? extends BasicVo> getLogFormClassType() {
        return SVSTimelineListLogVo.class;
    }

    /**
     * Joins plain camera ids with commas and ignores the owner DS, so cameras 3, 7 and 12 give
     * "3,7,12". An empty list gives an empty string.
     */
    private String getCameraIdString() {
        List<Integer> camIds = new ArrayList<>();
        for (CamModel cam : mCameraList) {
            camIds.add(cam.getId());
        }
        return TextUtils.join(",",camIds);
    }

    private JsonArray getContentJsonArray() {
        JsonArray result = new JsonArray();

        List<JsonObject> arrayList = new ArrayList<>();

        // Group cameras by owning DS; local cameras (dsId 0) use their own id,
        // others the id on their recording server.
        for (CamModel cam : mCameraList) {
            // Labeled block: break searchCam skips the code that creates a new group once the
            // camera has joined an existing one. For example, cameras (dsId 0, id 5), (dsId 2,
            // rec-server id 9) and (dsId 0, id 6) give
            // [{"dsId":0,"camList":[5,6]},{"dsId":2,"camList":[9]}]. Groups keep the order of
            // first occurrence.
            searchCam:
            {
                for (JsonObject da : arrayList) {
                    int ownerDsId = da.get(SZK_DSID).getAsInt();

                    if (ownerDsId == cam.getOwnerDsId()) {
                        if (cam.getOwnerDsId() == 0) {
                            JsonArray camID = da.get(SZK_CAM_LIST).getAsJsonArray();
                            camID.add(cam.getId());
                        } else {
                            JsonArray camID = da.get(SZK_CAM_LIST).getAsJsonArray();
                            camID.add(cam.getCamIdOnRecServer());
                        }

                        break searchCam;
                    }
                }

                JsonObject data = new JsonObject();
                JsonArray camID = new JsonArray();
                if (cam.getOwnerDsId() == 0) {
                    camID.add(cam.getId());
                } else {
                    camID.add(cam.getCamIdOnRecServer());
                }

                data.addProperty(SZK_DSID, cam.getOwnerDsId());
                data.add(SZK_CAM_LIST, camID);

                arrayList.add(data);
            }
        }

        // Copies the groups into the JsonArray in insertion order, so content lists DS groups in
        // the order cameras first named them.
        for (JsonObject da : arrayList) {
            result.add(da);
        }

        return result;
    }

    /**
     * The recording flag is always sent. Times are converted from milliseconds to whole seconds by
     * integer division, so 90,500 ms becomes 90.
     */
    private List<Pair<String, String>> getBasicParams(){
        List<Pair<String, String>> basicParams = new ArrayList<>();

        basicParams.add(SVSNetworkUtilsKt.SVSApiParam(SZK_RECORDING, mIsRecording));
        if (mStartTime != null) {
            basicParams.add(SVSNetworkUtilsKt.SVSApiParam(SZK_FROM, mStartTime.getTime() / 1000));
        }
        if (mStopTime != null) {
            basicParams.add(SVSNetworkUtilsKt.SVSApiParam(SZK_TO, mStopTime.getTime() / 1000));
        }
        return basicParams;
    }

    private SVSTimelineListVo fetchCgiEventList() throws Exception {
        List<Pair<String, String>> basicParams = getBasicParams();

        // Selects the request shape: enumEvent with the flat id string for versions up to 6.2.0,
        // enumMultiSrcEvent with the grouped JSON content otherwise.
        if (SVSPkgVersionUtils.INSTANCE.isSVSVersionAtMost(6, 2, 0)) {

            basicParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_ACTION, "enumEvent"));
            basicParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_CAMERA_LISTS, getCameraIdString()));

        } else {
            JsonArray contentJsonArray = getContentJsonArray();

            basicParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_ACTION, "enumMultiSrcEvent"));
            basicParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_CONTENT, contentJsonArray.toString()));
        }

        basicParams.add(SVSNetworkUtilsKt.SVSApiParam(SZK_USER_ID, 1024));

        CgiSrvTimelineEventList api = new CgiSrvTimelineEventList();
        api.putParams(basicParams);

        SVSTimelineListVo result = api.call();

        // A missing result or missing data is retried through the CGI. mRetries
        // is shared by both paths and never reset, so one task instance makes at most three extra
        // calls in total.
        if ((result == null || result.getData() == null) && mRetries < 3) {
            mRetries++;
            // The recursive call rebuilds every parameter from scratch. Recursion depth is bounded
            // by mRetries.
            result = fetchCgiEventList();
        }

        // Only an error in a non-null result throws. A result that is still null after the retries
        // is returned to the caller as is.
        if (result != null && result.getError() != null) {
            throw WebApiException.get(ApiSrvEvent.class, SVSApiErrorInfo.getErrorInfo(result.getError().getCode()));
        }

        return result;
    }

    private SVSTimelineListVo fetchApiEventList() throws Exception {
        List<Pair<String, String>> basicParams = getBasicParams();

        JsonArray contentJsonArray = getContentJsonArray();

        // Unlike the CGI path, the web API always sends the grouped content whatever the version,
        // and sends no action parameter.
        basicParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_CONTENT, contentJsonArray.toString()));

        ApiSVSRecordingPicker<SVSTimelineListVo> api = new ApiSVSRecordingPicker<>(SVSTimelineListVo.class);

        api.setApiMethod("EnumInterval").setApiVersion(1).putParams(basicParams);

        SVSTimelineListVo result = api.call();

        if ((result == null || result.getData() == null) && mRetries < 3) {
            mRetries++;
            result = fetchApiEventList();
        }

        if (result != null && result.getError() != null) {
            // The error info comes from the api instance rather than SVSApiErrorInfo, which the
            // CGI path uses.
            throw WebApiException.get(ApiSVSRecordingPicker.class, api.getErrorInfo(result.getError().getCode()));
        }

        return result;
    }
}

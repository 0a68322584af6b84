/*
 * Starts or stops external recording for one camera through the Record method, version 1. Callers
 * chain setCameraId, setAction and optionally setDelayTime before running. doApiExtRec then builds
 * the parameter list from those fields, makes the call and throws WebApiException when the
 * response carries an error.
 */
package com.zalvono.dscam.tasks.camera;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvExternalRecording;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.misc.SrvExtRecVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class SrvExternalRecordingTask extends NetworkTask<Void, Void, SrvExtRecVo> {
    public static final String SZK_CAMERA_ID = "cameraId";
    public static final String SZK_ACTION = "action";
    public static final String SZK_DELAY_TIME = "delayTime";

    private int mCameraId;
    private int mDelayTime = 0;
    /**
     * Must be set before the task runs, because doApiExtRec calls getAction on it and a null here
     * throws NullPointerException.
     */
    private ExtRecAction mAction;

    /**
     * Each constant holds the literal string sent as the action parameter.
     */
    public enum ExtRecAction {
        START("start"),
        STOP("stop");

        private final String mStrAction;

        ExtRecAction(String strAction) {
            this.mStrAction = strAction;
        }

        public String getAction() {
            return mStrAction;
        }
    }

    public SrvExternalRecordingTask setCameraId(int cameraId) {
        this.mCameraId = cameraId;
        return this;
    }

    public SrvExternalRecordingTask setDelayTime(int delayTime) {
        this.mDelayTime = delayTime;
        return this;
    }

    public SrvExternalRecordingTask setAction(ExtRecAction action) {
        mAction = action;
        return this;
    }

    @Override
    protected SrvExtRecVo doNetworkAction() throws Exception {
        return doApiExtRec();
    }

    private SrvExtRecVo doApiExtRec() throws Exception {
        //prepare
        ApiSrvExternalRecording<SrvExtRecVo> scExtRec = new ApiSrvExternalRecording<>(SrvExtRecVo.class);

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId));
        // The action string goes through the WithoutDoubleQuoted helper, unlike cameraId and
        // delayTime.
        params.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_ACTION, mAction.getAction()));
        // delayTime is sent only when positive: the default 0 or any negative value leaves it out,
        // while setDelayTime(5) adds delayTime 5.
        if (mDelayTime > 0) {
            params.add(SVSNetworkUtilsKt.SVSApiParam(SZK_DELAY_TIME, mDelayTime));
        }

        scExtRec.setApiMethod("Record")
                .setApiVersion(1)
                .putParams(params);

        //API call
        SrvExtRecVo response = scExtRec.call();

        //error handling
        if(response != null && response.getError() != null) {
            // The error code is translated by the same request object; a null response is returned
            // as null without throwing.
            throw WebApiException.get(ApiSrvExternalRecording.class, scExtRec.getErrorInfo(response.getError().getCode()));
        }

        return response;
    }
}

/*
 * Runs one digital-output request chosen by the string given to setMethod: wiper control, LED
 * control, output listing, or saving one output's trigger state. Callers chain the setters before
 * running the task. The method string both picks the branch in doNetworkAction and, for the three
 * action calls, becomes the API method name. For "Enum" the response is kept in mDOVo, and
 * onPostSuccess then turns it into DigitalOutputModel entries on the DigitalOutputListModel
 * singleton. An error in any response becomes a WebApiException.
 */
package com.zalvono.dscam.tasks.camera;

import com.zalvono.dscam.models.DigitalOutputListModel;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvDigitalOutput;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.dscam.vos.svswebapi.misc.SrvDigitalOutputVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SrvDigitalOutputTask extends AbstractNetworkTask<BasicVo> {
    private static final String SZK_LED_CONTROL_VALUE = "ctrlVal";
    private static final String SZK_WIPER_ACTIVATED = "blActivate";
    public static final String SZK_CAMERA_ID = "camId";
    private static final String SZK_DO_DATA = "DOData";

    public static final int LED_CONTROL_OFF = 0;
    public static final int LED_CONTROL_ON = 1;

    /**
     * All four request paths send this same API version.
     */
    public static final int API_VERSION = 1;

    /**
     * Set only by the Enum branch of doNetworkAction and read afterwards by parseDOList, so
     * parsing depends on that branch having run first.
     */
    private SrvDigitalOutputVo mDOVo;
    private String mStrMethod;
    private boolean mTriggerState;
    private int mCameraId;
    private int mDOId;
    private boolean mWiperActivated;
    private int mCtrlVal;
    /**
     * Defaults to 0 and is sent through setDsId by the Enum, CtrlLED and CtrlWiper requests; the
     * SaveMulti request does not set it.
     */
    private int mDsId = 0;

    /**
     * Must be called before the task runs: doNetworkAction and onPostSuccess both switch on this
     * string, and a Java switch on a null String throws NullPointerException.
     */
    public SrvDigitalOutputTask setMethod(String strMethod) {
        this.mStrMethod = strMethod;
        return this;
    }

    public SrvDigitalOutputTask setTriggerState(boolean triggerState) {
        this.mTriggerState = triggerState;
        return this;
    }

    public SrvDigitalOutputTask setCameraId(int camId) {
        mCameraId = camId;
        return this;
    }

    public SrvDigitalOutputTask setDOId(int doId) {
        mDOId = doId;
        return this;
    }

    public SrvDigitalOutputTask setDsId(int dsId) {
        mDsId = dsId;
        return this;
    }

    public SrvDigitalOutputTask setWiperActivated(boolean blActivate) {
        mWiperActivated = blActivate;
        return this;
    }

    public SrvDigitalOutputTask setLedCtrlVal(int ctrlVal) {
        mCtrlVal = ctrlVal;
        return this;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        BasicVo vo = null;
        // A method string matching none of the four cases leaves vo null, so the task returns null
        // without making any request.
        switch (mStrMethod) {
            case "CtrlWiper": {
                vo = doTriggerWiper();
                break;
            }
            case "CtrlLED": {
                vo = doTriggerLed();
                break;
            }
            case "Enum": {
                vo = fetchDOList();
                // fetchDOList is declared to return SrvDigitalOutputVo, so this cast matches its
                // result; storing it lets onPostSuccess parse the list later.
                mDOVo = (SrvDigitalOutputVo) vo;
                break;
            }
            case "SaveMulti": {
                vo = doTriggerDO();
                break;
            }
        }
        return vo;
    }

    @Override
    protected void onPostSuccess(BasicVo basicVo) {
        super.onPostSuccess(basicVo);
        // Only Enum needs work after success; the other methods rely on the base handling alone.
        switch (mStrMethod) {
            case "Enum": {
                parseDOList();
                break;
            }
        }
    }


    private SrvDigitalOutputVo fetchDOList() throws Exception {
        //prepare
        ApiSrvDigitalOutput<SrvDigitalOutputVo> scWiper = new ApiSrvDigitalOutput<>(SrvDigitalOutputVo.class);
        scWiper.setApiMethod("Enum")
                .setApiVersion(API_VERSION)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId));

        SrvDigitalOutputVo response = scWiper.call();

        //error handling
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvDigitalOutput.class, scWiper.getErrorInfo(response.getError().getCode()));
        }
        return response;
    }


    /**
     * Returns without touching the singleton if no Enum response was stored or it has no data; a
     * null DOs array also leaves the old list in place, while an empty array stores an empty list.
     */
    private void parseDOList() {
        if (mDOVo == null) return;
        SrvDigitalOutputVo.DOsVo doListVo = mDOVo.getData();
        if (doListVo == null) return;

        List<DigitalOutputListModel.DigitalOutputModel> list = new ArrayList<>();
        SrvDigitalOutputVo.DOVo[] doVoArray = doListVo.getDOs();
        if (doVoArray != null) {
            for (SrvDigitalOutputVo.DOVo vo : doVoArray) {
                DigitalOutputListModel.DigitalOutputModel model = new DigitalOutputListModel.DigitalOutputModel();
                model.setId(vo.getId());
                model.setName(vo.getName());
                model.setTriggerState(vo.getTriggerState());
                list.add(model);
            }
            // Replaces the singleton's whole list rather than merging with earlier entries.
            DigitalOutputListModel.getInstance().setDOList(list);
        }
    }


    private BasicVo doTriggerDO() throws Exception {
        //prepare
        ApiSrvDigitalOutput<BasicVo> scPtz = new ApiSrvDigitalOutput<>(BasicVo.class);
        // DOData is a JSON array holding one object with idx and trigger_state, e.g. mDOId 2 and
        // trigger state true give one entry with idx 2 and trigger_state true; it is passed
        // through the WithoutDoubleQuoted helper rather than SVSApiParam.
        JSONObject json = new JSONObject();
        json.put("idx", mDOId);
        json.put("trigger_state", mTriggerState);
        JSONArray array = new JSONArray();
        array.put(json);
        // On this path mStrMethod is "SaveMulti", so it is sent as the API method name.
        scPtz.setApiMethod(mStrMethod)
                .setApiVersion(API_VERSION)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_DO_DATA, array.toString()));

        //API
        BasicVo response = scPtz.call();

        //error handling
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvDigitalOutput.class, scPtz.getErrorInfo(response.getError().getCode()));
        }
        return response;
    }


    private BasicVo doTriggerLed() throws Exception {
        //prepare
        ApiSrvDigitalOutput<BasicVo> scLed = new ApiSrvDigitalOutput<>(BasicVo.class);
        // ctrlVal carries whatever setLedCtrlVal stored, 0 if it was never called.
        scLed.setApiMethod(mStrMethod)
                .setApiVersion(API_VERSION)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_LED_CONTROL_VALUE, mCtrlVal));

        //API
        BasicVo response = scLed.call();

        //error handling
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvDigitalOutput.class, scLed.getErrorInfo(response.getError().getCode()));
        }

        return response;
    }


    private BasicVo doTriggerWiper() throws Exception {
        //prepare
        ApiSrvDigitalOutput<BasicVo> scWiper = new ApiSrvDigitalOutput<>(BasicVo.class);
        // blActivate carries mWiperActivated, which is false unless setWiperActivated(true) was
        // called.
        scWiper.setApiMethod(mStrMethod)
                .setApiVersion(API_VERSION)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_WIPER_ACTIVATED, mWiperActivated));

        //API
        BasicVo response = scWiper.call();

        //error handling
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvDigitalOutput.class, scWiper.getErrorInfo(response.getError().getCode()));
        }

        return response;
    }
}

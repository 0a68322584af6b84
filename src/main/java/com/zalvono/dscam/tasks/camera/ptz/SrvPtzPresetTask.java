/*
 * Lists a camera's PTZ presets or moves the camera to one, as chosen by the method string set
 * before the run; that string is also sent as the API method name. For ListPreset, doNetworkAction
 * fetches one page and keeps it in mListPresetVo. onPostSuccess then appends each preset's id and
 * name to PtzPresetListModel's shared instance at the reply's offset and records the total.
 * GoPreset sends mPresetId. Both requests use PTZ API version 2 and raise a WebApiException on an
 * error code.
 */
package com.zalvono.dscam.tasks.camera.ptz;

import com.zalvono.dscam.models.PtzPresetListModel;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvPtz;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.dscam.vos.svswebapi.ptz.SrvPtzListPresetVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

import java.util.ArrayList;
import java.util.List;

public class SrvPtzPresetTask extends AbstractNetworkTask<BasicVo> {
    public static final String SZK_CAMERA_ID = "cameraId";
    private static final String SZK_OFFSET = "offset";
    private static final String SZK_LIMIT = "limit";
    private static final String SZK_PRESET_ID = "presetId";

    /**
     * Only GoPreset and ListPreset send a request; any other value returns null, and a null value
     * throws NullPointerException in the string switch. Because the value doubles as the server
     * method name, the case labels must match the API's names exactly.
     */
    private String mStrMethod;
    private int mCameraId;
    private int mOffset;
    /**
     * Page size for ListPreset, 100 unless set; for example, offset 200 with limit 100 requests
     * presets 200 through 299.
     */
    private int mLimit = 100;
    private int mPresetId;
    /**
     * Server id for both requests, 0 unless set.
     */
    private int mDsId = 0;

    /**
     * Holds the list reply between doNetworkAction and onPostSuccess.
     */
    private SrvPtzListPresetVo mListPresetVo;

    public SrvPtzPresetTask setMethod(String strMethod) {
        mStrMethod = strMethod;
        return this;
    }

    public SrvPtzPresetTask setCameraId(int id) {
        mCameraId = id;
        return this;
    }

    public SrvPtzPresetTask setDsId(int dsId) {
        mDsId = dsId;
        return this;
    }

    public SrvPtzPresetTask setOffset(int offset) {
        this.mOffset = offset;
        return this;
    }

    public SrvPtzPresetTask setLimit(int limit) {
        this.mLimit = limit;
        return this;
    }

    public SrvPtzPresetTask setPresetId(int presetId) {
        this.mPresetId = presetId;
        return this;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        switch(mStrMethod) {
            case "GoPreset":
                return doGoPreset();
            case "ListPreset":
                mListPresetVo = fetchPresetList();
                return mListPresetVo;
            default:
                break;
        }
        return null;
    }

    /**
     * Updates the model only for ListPreset; GoPreset's reply needs no storing.
     */
    @Override
    protected void onPostSuccess(BasicVo userData) {
        super.onPostSuccess(userData);

        switch(mStrMethod) {
            case "ListPreset":
                parsePresetList();
                break;
        }
    }

    private SrvPtzListPresetVo fetchPresetList() throws Exception {
        ApiSrvPtz<SrvPtzListPresetVo> ptz = new ApiSrvPtz<>(SrvPtzListPresetVo.class);
        // mStrMethod is always ListPreset here, since only that case reaches this method.
        ptz.setApiMethod(mStrMethod)
                .setApiVersion(2)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_OFFSET, mOffset))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_LIMIT, mLimit));

        SrvPtzListPresetVo presetVo = ptz.call();
        if (presetVo != null && presetVo.getError() != null) {
            throw WebApiException.get(ApiSrvPtz.class, ptz.getErrorInfo(presetVo.getError().getCode()));
        }

        return presetVo;
    }

    /**
     * Returns without touching the model when the reply, its data or its preset array is null. An
     * empty array still calls appendSubPresetList with an empty list and sets the total.
     */
    private void parsePresetList() {
        if (mListPresetVo == null) {
            return;
        }

        SrvPtzListPresetVo.PtzPresetsVo presetsVo = mListPresetVo.getData();
        if (presetsVo == null) {
            return;
        }

        List<PtzPresetListModel.PtzPresetModel> presetList = new ArrayList<>();
        SrvPtzListPresetVo.PtzPresetVo[] presets = presetsVo.getPresets();
        if (presets == null) {
            return;
        }

        // Only id and name are carried over; no other preset field is read.
        for (SrvPtzListPresetVo.PtzPresetVo preset : presets) {
            PtzPresetListModel.PtzPresetModel presetModel = new PtzPresetListModel.PtzPresetModel();
            presetModel.setId(preset.getId());
            presetModel.setName(preset.getName());
            presetList.add(presetModel);
        }
        PtzPresetListModel instance = PtzPresetListModel.getInstance();
        // Passes this page's presets with the offset reported in the reply, not mOffset.
        instance.appendSubPresetList(presetList, presetsVo.getOffset());
        instance.setTotal(presetsVo.getTotal());
    }

    private BasicVo doGoPreset() throws Exception {
        ApiSrvPtz<BasicVo> safePtz = new ApiSrvPtz<>(BasicVo.class);
        // mStrMethod is GoPreset here, so the camera is sent to mPresetId. An error reply is
        // thrown, and a null reply is returned as is.
        safePtz.setApiMethod(mStrMethod)
                .setApiVersion(2)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_PRESET_ID, mPresetId));
        BasicVo vo = safePtz.call();

        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvPtz.class, safePtz.getErrorInfo(vo.getError().getCode()));
        }

        return vo;
    }
}

/*
 * Lists a camera's PTZ patrols or starts one, as chosen by the method string set before the run.
 * For ListPatrol, doNetworkAction fetches one page by offset and limit and keeps the reply in
 * mListPatrolVo. onPostSuccess then copies each patrol into PtzPatrolListModel's shared instance
 * at the page's offset, along with the total. RunPatrol sends a single request for mPatrolId. Both
 * requests use PTZ API version 2 and turn a server error code into a WebApiException.
 */
package com.zalvono.dscam.tasks.camera.ptz;

import com.zalvono.dscam.models.PtzPatrolListModel;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvPtz;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.dscam.vos.svswebapi.ptz.SrvPtzListPatrolVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

import java.util.ArrayList;
import java.util.List;

public class SrvPtzPatrolTask extends AbstractNetworkTask<BasicVo> {
    public static final String SZK_CAMERA_ID = "cameraId";
    private static final String SZK_OFFSET = "offset";
    private static final String SZK_LIMIT = "limit";
    private static final String SZK_PATROL_ID = "patrolId";

    /**
     * Must be ListPatrol or RunPatrol for anything to be sent; any other value makes the task
     * return null without a request. A null value throws NullPointerException in the string
     * switch.
     */
    private String mStrMethod;
    private int mCameraId;
    private int mOffset;
    /**
     * Page size for ListPatrol, 100 unless set. With offset 0 the first 100 patrols are requested;
     * with offset 100, the next 100.
     */
    private int mLimit = 100;
    private int mPatrolId;
    /**
     * Server id for both requests, 0 unless setDsId is called.
     */
    private int mDsId = 0;

    /**
     * Carries the list reply from doNetworkAction to onPostSuccess, which reads this field rather
     * than its argument.
     */
    private SrvPtzListPatrolVo mListPatrolVo;

    public SrvPtzPatrolTask setMethod(String strMethod) {
        mStrMethod = strMethod;
        return this;
    }

    public SrvPtzPatrolTask setCameraId(int cameraId) {
        mCameraId = cameraId;
        return this;
    }

    public SrvPtzPatrolTask setOffset(int offset) {
        mOffset = offset;
        return this;
    }

    public SrvPtzPatrolTask setLimit(int limit) {
        mLimit = limit;
        return this;
    }

    public SrvPtzPatrolTask setDsId(int dsId) {
        mDsId = dsId;
        return this;
    }

    public SrvPtzPatrolTask setPatrolId(int patrolId) {
        mPatrolId = patrolId;
        return this;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        switch(mStrMethod) {
            case "ListPatrol":
                mListPatrolVo = fetchPatrolList();
                return mListPatrolVo;
            case "RunPatrol":
                return doRunPatrol();
            default:
                break;
        }
        return null;
    }

    /**
     * Only ListPatrol needs follow-up, copying the fetched page into the shared model; RunPatrol
     * has nothing to store.
     */
    @Override
    protected void onPostSuccess(BasicVo userData) {
        super.onPostSuccess(userData);
        switch(mStrMethod) {
            case "ListPatrol":
                parsePatrolList();
                break;
        }
    }

    private SrvPtzListPatrolVo fetchPatrolList() throws Exception {
        ApiSrvPtz<SrvPtzListPatrolVo> ptz = new ApiSrvPtz<>(SrvPtzListPatrolVo.class);
        ptz.setApiMethod("ListPatrol")
                .setApiVersion(2)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_OFFSET, mOffset))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_LIMIT, mLimit));

        SrvPtzListPatrolVo patrolVo = ptz.call();
        if (patrolVo != null && patrolVo.getError() != null) {
            throw WebApiException.get(ApiSrvPtz.class, ptz.getErrorInfo(patrolVo.getError().getCode()));
        }
        return patrolVo;
    }

    /**
     * Leaves the model untouched if the reply, its data or its patrol array is null. An empty
     * array still passes an empty list and updates the total.
     */
    private void parsePatrolList() {
        if (mListPatrolVo == null) {
            return;
        }

        SrvPtzListPatrolVo.PtzPatrolsVo patrolsVo = mListPatrolVo.getData();
        if (patrolsVo == null) {
            return;
        }

        List<PtzPatrolListModel.PtzPatrolModel> patrolList = new ArrayList<>();
        SrvPtzListPatrolVo.PtzPatrolVo[] patrols = patrolsVo.getPatrols();
        if (patrols == null) {
            return;
        }

        // Copies each patrol's id, name, stay time and sequence in reply order.
        for (SrvPtzListPatrolVo.PtzPatrolVo patrol : patrols) {
            PtzPatrolListModel.PtzPatrolModel patrolModel = new PtzPatrolListModel.PtzPatrolModel();
            patrolModel.setId(patrol.getId());
            patrolModel.setName(patrol.getName());
            patrolModel.setStayTime(patrol.getStayTime());
            patrolModel.setSequence(patrol.getSequence());
            patrolList.add(patrolModel);
        }
        PtzPatrolListModel instance = PtzPatrolListModel.getInstance();
        // The offset comes from the reply rather than from mOffset, so the list is placed where
        // the server says the page starts.
        instance.setSubPatrolList(patrolList, patrolsVo.getOffset());
        instance.setTotal(patrolsVo.getTotal());
    }

    /**
     * Starts patrol mPatrolId on camera mCameraId. An error reply is thrown, and a null reply is
     * returned as is.
     */
    private BasicVo doRunPatrol() throws Exception {
        ApiSrvPtz<BasicVo> safePtz = new ApiSrvPtz<>(BasicVo.class);
        safePtz.setApiMethod("RunPatrol")
                .setApiVersion(2)
                .setDsId(mDsId)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_CAMERA_ID, mCameraId))
                .putParam(SVSNetworkUtilsKt.SVSApiParam(SZK_PATROL_ID, mPatrolId));
        BasicVo vo = safePtz.call();

        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvPtz.class, safePtz.getErrorInfo(vo.getError().getCode()));
        }

        return vo;
    }
}

/*
 * Fetches stream keys from the web API method GetStmKey (version 8) and stores each key in the
 * shared CameraDataManager under its station id and camera id. It runs either as a network task,
 * parsing in onPostSuccess, or synchronously through fetchStmKeyByIdList. Both routes use the same
 * fetch-with-retry and parse helpers.
 */
package com.zalvono.dscam.tasks.camera;

import android.text.TextUtils;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CameraDataManager;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvCamera;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.camera.StmKeyVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;

public class GetStmKeyTask extends NetworkTask<Void, Void, StmKeyVo> {

    private static final int MAX_RETRY_TIMES = 3;

    private final ArrayList<Integer> mServerIdList = null;  // TODO : use set instead?

    /**
     * Runs on the calling thread and parses right away; any failure, including a server error
     * thrown as WebApiException, is only logged.
     */
    public static void fetchStmKeyByIdList(ArrayList<Integer> serverIdList) {
        try {
            StmKeyVo result = fetchApiGetStmKey(serverIdList, 0);
            parseApiGetStmKey(result);
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.StmKey, "Fetch stream key Exception", e);
            e.printStackTrace();
        }
    }

    @Override
    protected StmKeyVo doNetworkAction() throws Exception {
        return fetchApiGetStmKey(mServerIdList, 0);
    }

    @Override
    protected void onPostSuccess(StmKeyVo response) {
        super.onPostSuccess(response);

        parseApiGetStmKey(response);
    }

    // parse api GetStmKey
    private static void parseApiGetStmKey(StmKeyVo stmKeyVo) {
        // Keys are stored only when the response reports success and carries data; otherwise the
        // data manager is left unchanged.
        if (stmKeyVo != null && stmKeyVo.isSuccess() && stmKeyVo.getData() != null) {
            CameraDataManager cameraDataManager = CameraDataManager.getInstance();
            for (StmKeyVo.StmKey key : stmKeyVo.getData().getStmKeys()) {
                cameraDataManager.addStmKey(key.getDsId(), key.getCamId(), key.getStmKey());
            }
        }
    }

    // fetch API GetStmKey
    private static StmKeyVo fetchApiGetStmKey(ArrayList<Integer> serverIdList, int retryTImes) throws Exception {
        ApiSrvCamera<StmKeyVo> api = new ApiSrvCamera<>(StmKeyVo.class);
        String dsIds = null;
        if (serverIdList != null) {
            // Joins the ids with commas, e.g. [1, 5] becomes "1,5"; with a null list the dsIds
            // parameter is not sent.
            dsIds = TextUtils.join(",", serverIdList);
        }
        api.setApiMethod("GetStmKey").setApiVersion(8);
        if (dsIds != null)
            api.putParam(SVSNetworkUtilsKt.SVSApiParam("dsIds", dsIds));

        StmKeyVo response = api.call();
        // A null response or one without data is retried while retryTImes is below 3, so starting
        // from 0 there are at most four calls; only the final response is checked for an error.
        if ((response == null || response.getData() == null)
                && MAX_RETRY_TIMES > retryTImes) {
            response = fetchApiGetStmKey(serverIdList, retryTImes + 1);
        }
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvCamera.class, api.getErrorInfo(response.getError().getCode()));
        }
        return response;
    }
}

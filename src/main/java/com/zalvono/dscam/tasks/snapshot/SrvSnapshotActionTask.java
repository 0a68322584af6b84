/*
 * Runs a snapshot web API method named by the caller. The request targets either an explicit id
 * list or, when no ids are set, the from/to range with locked set to 0. A response that carries an
 * error code is turned into a WebApiException; otherwise the response is returned.
 */
package com.zalvono.dscam.tasks.snapshot;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvSnapshot;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

import java.util.ArrayList;
import java.util.List;

public final class SrvSnapshotActionTask extends NetworkTask<Void, Void, BasicVo> {
    private final String mAction;
    private final ArrayList<Integer> mIds = new ArrayList<>();
    /**
     * Both default to 0 and are read only when mIds is empty.
     */
    private long mFrom = 0;
    private long mTo = 0;

    public SrvSnapshotActionTask(final String action) {
        mAction = action;
    }

    public void setFrom(long from) {mFrom = from;}

    public void setTo(long to) {mTo = to;}

    /**
     * Replaces any earlier ids, copying the elements into the task's own list. Returns this for
     * chaining.
     */
    public SrvSnapshotActionTask setIds(List<Integer> ids) {
        mIds.clear();
        mIds.addAll(ids);
        return this;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        ApiSrvSnapshot<BasicVo> api = getRequest();
        BasicVo response = api.call();
        if (response != null && response.getError() != null) {
            throw WebApiException.get(ApiSrvSnapshot.class,
                    api.getErrorInfo(response.getError().getCode()));
        }
        return response;
    }

    private ApiSrvSnapshot<BasicVo> getRequest() {
        ApiSrvSnapshot<BasicVo> api = new ApiSrvSnapshot<>(BasicVo.class);
        // Ids take precedence: if any id is set, from, to and locked are not sent at all.
        if (mIds.size() > 0) {
            api.setApiMethod(mAction)
                    .setApiVersion(1)
                    .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted("objList", ApiSrvSnapshot.getIdJsonStr(mIds)));
        }else{
            api.setApiMethod(mAction)
                    .setApiVersion(1)
                    .putParam(SVSNetworkUtilsKt.SVSApiParam("locked", 0))
                    .putParam(SVSNetworkUtilsKt.SVSApiParam("from", mFrom))
                    .putParam(SVSNetworkUtilsKt.SVSApiParam("to", mTo));
        }

        return api;
    }
}

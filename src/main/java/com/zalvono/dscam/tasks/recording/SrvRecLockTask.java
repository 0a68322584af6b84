/*
 * Locks the given recording events on the server by sending their ids to the event API's Lock
 * method at version 4. doNetworkAction skips the call when no ids were given or the server's
 * supported version range excludes 4. doLock repeats the call up to three times per task instance,
 * and the task returns null in every case.
 */
package com.zalvono.dscam.tasks.recording;

import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvEvent;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;

import org.apache.commons.lang3.StringUtils;

public class SrvRecLockTask extends NetworkTask<Void, Void, Void> {
    private final String[] mSelectedEvents;

    private int mRetries = 0;

    public SrvRecLockTask(String[] selectedEvents) {
        mSelectedEvents = selectedEvents;
    }

    @Override
    protected Void doNetworkAction() throws Exception {
        if (mSelectedEvents == null) {
            return null;
        }

        ApiVo apiVo = WebAPI.getInstance().getKnownAPI(ApiSrvEvent.GetSupportedApiName());
        // Passes only when the server's minimum version is at most 4 and its maximum at least 4.
        if (!(4 < apiVo.getMinVersion() || 4 > apiVo.getMaxVersion())) {
            doLock();
        }

        return null;
    }

    /**
     * Ids such as {"12", "15"} are sent unquoted as "[12,15]". A null or unsuccessful reply
     * triggers a recursive retry that shares mRetries. An error left in the final reply is thrown
     * as a WebApiException.
     */
    private BasicVo doLock() throws Exception {
        ApiSrvEvent<BasicVo> task = new ApiSrvEvent<>(BasicVo.class);

        String idList = StringUtils.join(mSelectedEvents, ",");
        task.setApiMethod("Lock").setApiVersion(4)
            .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted("idList", "[" + idList + "]"));
        BasicVo result = task.call();
        if (result == null || !result.isSuccess()) {
            if (mRetries < 3) {
                mRetries++;
                result = doLock();
            }
        }

        if (result != null && result.getError() != null) {
            throw WebApiException.get(ApiSrvEvent.class, task.getErrorInfo(result.getError().getCode()));
        }

        return result;
    }
}

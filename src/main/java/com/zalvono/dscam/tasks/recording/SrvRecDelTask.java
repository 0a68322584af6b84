/*
 * Deletes the given recordings on the server with the event DeleteMulti method, version 3, sending
 * their IDs as one bracketed list. It retries when the reply lacks data and raises an error code
 * as a WebApiException.
 */
package com.zalvono.dscam.tasks.recording;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvEvent;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.svslib.core.vos.rec.SVSRecListLogVo;
import com.zalvono.svslib.core.vos.rec.SVSRecListVo;

import org.apache.commons.lang3.StringUtils;

/**
 * Delete recording files from server
 */
public class SrvRecDelTask extends AbstractNetworkTask<BasicVo> {
    private final String[] mSelectedRecs;
    /**
     * Counts retries for the whole task rather than per call, since it is a field shared by the
     * recursive calls.
     */
    private int mRetries = 0;

    public SrvRecDelTask(String[] selected) {
        mSelectedRecs = selected;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return mSelectedRecs != null ? doApiEventDel() : null;
    }

    @Override
    protected Class<? extends BasicVo> getLogFormClassType() {
        return SVSRecListLogVo.class;
    }

    private SVSRecListVo doApiEventDel() throws Exception {
        SVSRecListVo result;
        ApiSrvEvent<SVSRecListVo> api = new ApiSrvEvent<>(SVSRecListVo.class);
        // IDs 12 and 15 are joined to 12,15 and sent as [12,15].
        String idList = StringUtils.join(mSelectedRecs, ",");
        api.setApiMethod("DeleteMulti")
                .setApiVersion(3)
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted("idList", "[" + idList + "]"));
        result = api.call();
        if (result == null || result.getData() == null) {
            // A null result or null data triggers up to three further calls, and each one replaces
            // result with the retry's outcome.
            if (mRetries < 3) {
                mRetries++;
                result = doApiEventDel();
            }
        }
        if ((result != null) && (result.getError() != null)) {
            throw WebApiException.get(ApiSrvEvent.class, api.getErrorInfo(result.getError().getCode()));
        }
        return result;
    }
}

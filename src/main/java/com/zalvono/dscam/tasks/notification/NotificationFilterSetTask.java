/*
 * Sends a batch of changed notification filters to the server with the Set method, version 1, as
 * one parameter per list entry, and turns an error code in the reply into a WebApiException.
 */
package com.zalvono.dscam.tasks.notification;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSVSNotificationFilter;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.dscam.vos.svswebapi.notification.SVSNotificationFilterGetVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

import java.util.List;

public class NotificationFilterSetTask extends AbstractNetworkTask<BasicVo> {

    private final List<SVSNotificationFilterGetVo.NotificationFilterListVo> mModifyList;

    public NotificationFilterSetTask(List<SVSNotificationFilterGetVo.NotificationFilterListVo> modifyList) {
        this.mModifyList = modifyList;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return setToSVS();
    }

    private BasicVo setToSVS() throws Exception {
        // A null or empty list makes no request and yields a null result.
        if (mModifyList == null || mModifyList.isEmpty()) {
            return null;
        }
        ApiSVSNotificationFilter<BasicVo> api = new ApiSVSNotificationFilter(BasicVo.class);
        api.setApiMethod("Set")
                .setApiVersion(1);
        // Each entry becomes a parameter whose name is its event type written as a string and
        // whose value is its filter, so event type 3 becomes a parameter named 3.
        for (SVSNotificationFilterGetVo.NotificationFilterListVo setItem : mModifyList) {
            api.putParam(
                    SVSNetworkUtilsKt.SVSApiParam(String.valueOf(setItem.getEventType()), setItem.getFilter())
            );
        }
        BasicVo result = api.call();
        if (result != null && result.getError() != null) {
            throw WebApiException.get(ApiSVSNotificationFilter.class, api.getErrorInfo(result.getError().getCode()));
        }
        return result;
    }
}

/*
 * Fetches the notification filter settings with the Get method, version 2, and returns the
 * response after pruning empty event entries from its display info. A missing response or missing
 * data raises an error, as does an error code in the response.
 */
package com.zalvono.dscam.tasks.notification;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSVSNotificationFilter;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.notification.SVSNotificationFilterGetVo;

public class NotificationFilterGetTask extends NetworkTask<Void, Void, SVSNotificationFilterGetVo> {

    @Override
    protected SVSNotificationFilterGetVo doNetworkAction() throws Exception {
        return fetchNotificationFilter();
    }

    private SVSNotificationFilterGetVo fetchNotificationFilter() throws Exception {
        ApiSVSNotificationFilter<SVSNotificationFilterGetVo> api = new ApiSVSNotificationFilter(SVSNotificationFilterGetVo.class);
        api.setApiMethod("Get")
                .setApiVersion(2);
        SVSNotificationFilterGetVo result = api.call();
        // The error check is reached only when data is present; a null result or null data falls
        // through to the RuntimeException below.
        if (result != null && result.getData() != null) {
            if (result.getError() != null) {
                throw WebApiException.get(ApiSVSNotificationFilter.class, api.getErrorInfo(result.getError().getCode()));
            }
            result.getData().getDisplayInfo().removeEmptyEventInfo();
            return result;
        }
        throw new RuntimeException("Query result is null.");
    }
}

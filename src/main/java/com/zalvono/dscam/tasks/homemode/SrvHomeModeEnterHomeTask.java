/*
 * Reports a geofence crossing to the server through "EnterHome", sending this phone's push UUID
 * and an enter_home flag that is true on entering and false on leaving. mIsEnter is fixed at
 * construction and drives both the request and the enter/exit labels in every log line.
 * sendRequest returns the raw response without converting server errors into exceptions, so an
 * unsuccessful or null result reaches onPostSuccess and is only logged there. Exceptions go to
 * onPostFault. On success, GeoLocationManager records the new status and home-mode info is queried
 * again.
 */
package com.zalvono.dscam.tasks.homemode;

import com.zalvono.bee.cam.domain.BCPushManager;
import com.zalvono.dscam.homemode.GeoLocationManager;
import com.zalvono.dscam.homemode.HomeModeManager;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.svswebapi.ApiSVSHomeModeMobile;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.homemode.SrvHomeModeVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.svslibx.log.SLog;

public class SrvHomeModeEnterHomeTask extends NetworkTask<Void, Void, BasicVo> {
    /**
     * True for an entry report and false for an exit report. It is immutable, so each crossing
     * needs a new task.
     */
    private final boolean mIsEnter;

    public SrvHomeModeEnterHomeTask(boolean isEnter) {
        mIsEnter = isEnter;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return sendRequest();
    }

    @Override
    protected void onPostSuccess(BasicVo basicVo) {
        super.onPostSuccess(basicVo);
        if (basicVo != null && basicVo.isSuccess()) {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Geofence trigger success: <" + (mIsEnter ? "enter" : "exit") + ">", null);
            // The last location status changes only after the server has accepted the report, so a
            // failed report leaves the stored status as it was.
            GeoLocationManager.getInstance().updateLastLocationStatus(mIsEnter);
            HomeModeManager.getInstance().queryHomeModeInfo();
        } else {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Geofence trigger failed: <" + (mIsEnter ? "enter" : "exit") + ">", null);
        }
    }

    @Override
    protected void onPostFault(Exception e) {
        // Logs the fault but changes no state. The last location status keeps its previous value.
        super.onPostFault(e);
        SLog.INSTANCE.e(LogCategory.HomeMode, "Geofence trigger onPostFault: <" + (mIsEnter ? "enter" : "exit") + ">", null);
    }

    private BasicVo sendRequest() throws Exception {
        SLog.INSTANCE.d(LogCategory.HomeMode, "sendRequest : <" + (mIsEnter ? "enter" : "exit") + ">", null);
        ApiSVSHomeModeMobile api = new ApiSVSHomeModeMobile<>(SrvHomeModeVo.class);
        api.setApiMethod("EnterHome")
                .setApiVersion(1)
                .putParam(SVSNetworkUtilsKt.SVSApiParam("device_id", BCPushManager.Companion.getInstance().getUUID()))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("enter_home", mIsEnter));
        // No error check here, unlike Bind and Unbind. An error response comes back as the task's
        // result.
        return (BasicVo) api.call();
    }
}

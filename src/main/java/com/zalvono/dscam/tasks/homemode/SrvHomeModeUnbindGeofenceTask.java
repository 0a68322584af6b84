/*
 * Removes a mobile's geofence binding on the server through "Unbind". The device id comes from
 * setUuid if it was called, and from this phone's push UUID otherwise. On success, onPostSuccess
 * clears the local binding flag and the stored geofence location, queries home-mode info again and
 * stops geolocation monitoring. A response that carries an error is logged and thrown as a
 * WebApiException.
 */
package com.zalvono.dscam.tasks.homemode;

import com.zalvono.bee.cam.domain.BCPushManager;
import com.zalvono.dscam.homemode.GeoLocationManager;
import com.zalvono.dscam.homemode.HomeModeManager;
import com.zalvono.dscam.homemode.HomeModePrefUtils;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSVSHomeModeMobile;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.homemode.SrvHomeModeVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.svslibx.log.SLog;

public class SrvHomeModeUnbindGeofenceTask extends NetworkTask<Void, Void, BasicVo> {

    /**
     * Null until setUuid is called. unbind() fills it with this phone's UUID, so after a run it
     * holds the id that was sent.
     */
    private String uuid;

    // device id to unbind; defaults to this device's id when not set
    public SrvHomeModeUnbindGeofenceTask setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return unbind();
    }

    @Override
    protected void onPostSuccess(BasicVo basicVo) {
        super.onPostSuccess(basicVo);
        if (basicVo != null && basicVo.isSuccess()) {
            // The flag and the stored location are cleared before the re-query, so local state no
            // longer shows the binding while the fresh info is being fetched.
            HomeModePrefUtils.setBinding(false);
            HomeModePrefUtils.clearLocationPreference();
            HomeModeManager.getInstance().queryHomeModeInfo();
            GeoLocationManager.getInstance().stopMonitoring();
        }
    }

    private BasicVo unbind() throws Exception {
        ApiSVSHomeModeMobile api = new ApiSVSHomeModeMobile<>(SrvHomeModeVo.class);
        if (uuid == null) {
            uuid = BCPushManager.Companion.getInstance().getUUID();
        }
        api.setApiMethod("Unbind")
                .setApiVersion(1)
                .putParam(SVSNetworkUtilsKt.SVSApiParam("device_id", uuid));
        BasicVo vo = (BasicVo) api.call();
        // Only a response that carries an error is thrown, with its code mapped through
        // getErrorInfo. A null response is returned, and onPostSuccess then skips the local
        // cleanup.
        if (vo != null && vo.getError() != null) {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Failed to unbind this device.", null);
            throw WebApiException.get(ApiSVSHomeModeMobile.class, api.getErrorInfo(vo.getError().getCode()));
        }
        return vo;
    }
}

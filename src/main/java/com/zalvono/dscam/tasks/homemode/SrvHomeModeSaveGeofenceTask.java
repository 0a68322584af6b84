/*
 * Uploads the geofence stored in HomeModePrefUtils (latitude, longitude and radius) through
 * "SaveGeofence", then queries home-mode info again on success. The values are read from
 * preferences when the request is built, so callers must store the new geofence before starting
 * the task. A response that carries an error is thrown as a WebApiException.
 */
package com.zalvono.dscam.tasks.homemode;

import com.zalvono.dscam.homemode.HomeModeManager;
import com.zalvono.dscam.homemode.HomeModePrefUtils;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvHomeMode;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

public class SrvHomeModeSaveGeofenceTask extends NetworkTask<Void, Void, BasicVo> {
    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return saveGeofence();
    }

    @Override
    protected void onPostSuccess(BasicVo basicVo) {
        super.onPostSuccess(basicVo);
        if (basicVo.isSuccess()) {
            HomeModeManager.getInstance().queryHomeModeInfo();
        }
    }

    private BasicVo saveGeofence() throws Exception {
        // Parsed as a plain BasicVo, because only the success or error status is read from this
        // response.
        ApiSrvHomeMode api = new ApiSrvHomeMode<>(BasicVo.class);
        api.setApiMethod("SaveGeofence")
                .setApiVersion(1)
                .putParam(SVSNetworkUtilsKt.SVSApiParam("geo_lat", HomeModePrefUtils.getLatitude()))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("geo_lng", HomeModePrefUtils.getLongitude()))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("geo_radius", HomeModePrefUtils.getRadius()));
        BasicVo vo = (BasicVo) api.call();
        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvHomeMode.class, api.getErrorInfo(vo.getError().getCode()));
        }
        return vo;
    }
}

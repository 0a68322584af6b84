/*
 * Registers this phone with the server's home-mode mobile API through the "Bind" method, sending
 * the device model, the push-manager UUID as device_id, the OS type, the app version and a Wi-Fi
 * SSID field. bind() builds and runs the request from doNetworkAction, and a response that carries
 * an error object is turned into a WebApiException instead of being returned. When the result
 * reports success, onPostSuccess sets the local binding flag and asks HomeModeManager to query
 * home-mode info again.
 */
package com.zalvono.dscam.tasks.homemode;

import android.os.Build;

import com.zalvono.bee.cam.domain.BCPushManager;
import com.zalvono.dscam.homemode.HomeModeManager;
import com.zalvono.dscam.homemode.HomeModePrefUtils;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSVSHomeModeMobile;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.homemode.SrvHomeModeVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.util.SVSUtils;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.svslibx.log.SLog;

public class SrvHomeModeBindGeofenceTask extends NetworkTask<Void, Void, BasicVo> {
    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return bind();
    }

    @Override
    protected void onPostSuccess(BasicVo basicVo) {
        super.onPostSuccess(basicVo);
        if (basicVo.isSuccess()) {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Bind success.", null);
            // The flag is written before the re-query starts, so the local state shows the device
            // as bound as soon as the server accepts it.
            HomeModePrefUtils.setBinding(true);
            HomeModeManager.getInstance().queryHomeModeInfo();
        }
    }

    private BasicVo bind() throws Exception {
        ApiSVSHomeModeMobile api = new ApiSVSHomeModeMobile<>(SrvHomeModeVo.class);
        // device_id is the same push UUID that the enter/exit and unbind requests send, and that
        // SrvHomeModeGetInfoTask matches against geo_mobiles. ds_cam_version is compared again in
        // rebindIfNeeded.
        api.setApiMethod("Bind")
                .setApiVersion(1)
                .putParam(SVSNetworkUtilsKt.SVSApiParam("name", Build.MODEL))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("device_id", BCPushManager.Companion.getInstance().getUUID()))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("os_type", 2))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("ds_cam_version", SVSUtils.INSTANCE.getAppVersionString()))
                .putParam(SVSNetworkUtilsKt.SVSApiParam("wifi_ssid", ""));
        BasicVo vo = (BasicVo) api.call();
        // Only a response that carries an error is thrown, with its code mapped through
        // getErrorInfo. A null response passes through and is returned as-is.
        if (vo != null && vo.getError() != null) {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Failed to bind this device.", null);
            throw WebApiException.get(ApiSVSHomeModeMobile.class, api.getErrorInfo(vo.getError().getCode()));
        }
        return vo;
    }
}

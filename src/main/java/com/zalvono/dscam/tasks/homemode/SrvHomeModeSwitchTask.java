/*
 * Switches home mode on or off on the server through "Switch", using the mOn flag given at
 * construction. On success it does not set the local state itself. It queries home-mode info
 * again, so HomeModeManager takes the on/off value from the server's reply.
 */
package com.zalvono.dscam.tasks.homemode;

import com.zalvono.dscam.homemode.HomeModeManager;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.svswebapi.ApiSrvHomeMode;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.homemode.SrvHomeModeVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;
import com.zalvono.svslibx.log.SLog;

public class SrvHomeModeSwitchTask extends NetworkTask<Void, Void, BasicVo> {
    private final boolean mOn;

    public SrvHomeModeSwitchTask(boolean on) {
        mOn = on;
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        return switchHomeMode();
    }

    @Override
    protected void onPostSuccess(BasicVo basicVo) {
        super.onPostSuccess(basicVo);
        if (basicVo != null && basicVo.isSuccess()) {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Switch Home Mode success.", null);
            HomeModeManager.getInstance().queryHomeModeInfo();
        }
    }

    private BasicVo switchHomeMode() throws Exception {
        ApiSrvHomeMode api = new ApiSrvHomeMode<>(SrvHomeModeVo.class);
        api.setApiMethod("Switch")
                .setApiVersion(1)
                .putParam(SVSNetworkUtilsKt.SVSApiParam("on", mOn));
        // No error-to-exception conversion. An error response is returned as an unsuccessful
        // result, and onPostSuccess then skips the re-query.
        return (BasicVo) api.call();
    }
}

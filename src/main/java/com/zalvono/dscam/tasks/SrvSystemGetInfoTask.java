/*
 * Calls version 1 of the SrvSystem Info web API as a network task and turns a failed or empty
 * reply into a WebApiException. On success it extracts the time zone text from the reply, stores
 * it in the user privilege record, and returns the reply.
 */
package com.zalvono.dscam.tasks;

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.net.DSMApiErrorInfo;
import com.zalvono.dscam.net.WebApiErrorInfo;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvSystem;
import com.zalvono.dscam.vos.svswebapi.misc.SrvSystemInfoVo;
import com.zalvono.svslib.core.vos.BasicVo;

public class SrvSystemGetInfoTask extends AbstractNetworkTask<BasicVo> {
    @Override
    protected BasicVo doNetworkAction() throws Exception {
        // SrvSystem@Info
        ApiSrvSystem<SrvSystemInfoVo> apiSrvSystem = new ApiSrvSystem<>(SrvSystemInfoVo.class);
        apiSrvSystem.setApiMethod("Info")
                .setApiVersion(1);
        SrvSystemInfoVo vo = apiSrvSystem.call();

        // Without an error code the error stays DSMApiErrorInfo.UNKNOWN.
        if (!vo.isSuccess() || vo.getData() == null) {
            WebApiErrorInfo errorInfo = DSMApiErrorInfo.UNKNOWN;
            if (vo.getError() != null) {
                errorInfo = apiSrvSystem.getErrorInfo(vo.getError().getCode());
            }
            throw WebApiException.get(ApiSrvSystem.class, errorInfo);
        }

        String timezoneDesc = vo.getData().getTimeZoneDesc();
        // Keeps the text between the first '(' and the next ')', so "(GMT+08:00) Taipei" gives
        // "GMT+08:00"; a description with no '(' throws ArrayIndexOutOfBoundsException.
        String timezone = timezoneDesc.split("\\(")[1].split("\\)")[0];
        BCPrivilegeManager.getUserPrivilege().setTimezoneDesc(timezone);
        return vo;
    }
}

/*
 * Calls the server's TestActivation method (version 1) with no parameters. A reply carrying an
 * error object throws a WebApiException built from its code. Unlike the other ApiSrvLicense tasks
 * here, a null reply or one without data is returned to the caller as it is.
 */
package com.zalvono.dscam.tasks.license;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvLicense;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.license.LicenseActVo;

public class SrvLicenseTestActivateTask extends NetworkTask<Void, Void, LicenseActVo> {

    @Override
    protected LicenseActVo doNetworkAction() throws Exception {
        ApiSrvLicense<LicenseActVo> api = new ApiSrvLicense<>(LicenseActVo.class);
        api.setApiMethod("TestActivation")
                .setApiVersion(1);

        LicenseActVo vo = api.call();
        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvLicense.class, api.getErrorInfo(vo.getError().getCode()));
        }
        return vo;
    }
}

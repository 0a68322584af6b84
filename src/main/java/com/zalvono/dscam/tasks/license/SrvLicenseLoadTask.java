/*
 * Fetches the server's license list through the ApiSrvLicense method Load (version 1), sending no
 * parameters. A null reply throws a plain exception, and an error object throws a WebApiException
 * built from its code. Any other reply is returned, with or without data.
 */
package com.zalvono.dscam.tasks.license;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvLicense;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.license.LicenseLoadVo;

public class SrvLicenseLoadTask extends NetworkTask<Void, Void, LicenseLoadVo> {

    @Override
    protected LicenseLoadVo doNetworkAction() throws Exception {
        ApiSrvLicense<LicenseLoadVo> api = new ApiSrvLicense<>(LicenseLoadVo.class);
        api.setApiMethod("Load")
                .setApiVersion(1);

        LicenseLoadVo vo = api.call();
        if (vo == null) {
            throw new Exception("Fail to get license load response");
        } else if (vo.getError() != null) {
            throw WebApiException.get(ApiSrvLicense.class, api.getErrorInfo(vo.getError().getCode()));
        } else {
            return vo;
        }
    }

}

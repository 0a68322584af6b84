/*
 * Asks the server's VerifyKey method (version 1) to check license codes for one server id, sending
 * the code list unquoted as given. An error object in the reply throws a WebApiException built
 * from its code. A null reply or one without data throws a plain exception, so a returned
 * LicenseVerifyVo always has data.
 */
package com.zalvono.dscam.tasks.license;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvLicense;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.license.LicenseVerifyVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;

public class SrvLicenseVerifyTask extends NetworkTask<Void, Void, LicenseVerifyVo> {
    private static final String KEY_DS_ID = "serverId";
    private static final String KEY_CODE_LIST = "licenseList";

    private final int mDsId;
    private final String mStrCodeList;

    public SrvLicenseVerifyTask(int dsId, String strCodeList) {
        mDsId = dsId;
        mStrCodeList = strCodeList;
    }

    @Override
    protected LicenseVerifyVo doNetworkAction() throws Exception {
        ApiSrvLicense<LicenseVerifyVo> api = new ApiSrvLicense<>(LicenseVerifyVo.class);
        api.setApiMethod("VerifyKey")
                .setApiVersion(1)
                .putParam(SVSNetworkUtilsKt.SVSApiParam(KEY_DS_ID, mDsId))
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(KEY_CODE_LIST, mStrCodeList));

        LicenseVerifyVo vo = api.call();
        // The error check runs first, so a reply holding both an error and data still throws the
        // server's error.
        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvLicense.class, api.getErrorInfo(vo.getError().getCode()));
        } else if (vo == null || vo.getData() == null) {
            throw new Exception("Fail to get license verification response");
        } else {
            return vo;
        }
    }
}

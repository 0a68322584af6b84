/*
 * Deletes one or more licenses by id through the server's DeleteKey method (version 1) and returns
 * the reply as a LicenseLoadVo. A null reply, or one with an error object, throws. Any other reply
 * is returned even if it holds no data.
 */
package com.zalvono.dscam.tasks.license;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvLicense;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.vos.svswebapi.license.LicenseLoadVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;

public class SrvLicenseDeleteTask extends NetworkTask<Void, Void, LicenseLoadVo> {
    private static final String KEY_LIST = "lic_list";

    private final String mStrIdList;
    public SrvLicenseDeleteTask(int id) {
        // A single id becomes its decimal string, which is sent in the same unquoted form as a
        // caller-built list.
        mStrIdList = String.valueOf(id);
    }
    /**
     * The list string is sent as given without added quotes, so a caller passing several ids must
     * format them itself.
     */
    public SrvLicenseDeleteTask(String strIdList) {
        mStrIdList = strIdList;
    }

    @Override
    protected LicenseLoadVo doNetworkAction() throws Exception {
        ApiSrvLicense<LicenseLoadVo> api = new ApiSrvLicense<>(LicenseLoadVo.class);
        api.setApiMethod("DeleteKey")
                .setApiVersion(1)
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(KEY_LIST, mStrIdList));
        LicenseLoadVo vo = api.call();
        if (vo == null) {
            throw new Exception("Fail to delete licenses");
        } else if (vo.getError() != null) {
            throw WebApiException.get(ApiSrvLicense.class, api.getErrorInfo(vo.getError().getCode()));
        } else {
            return vo;
        }
    }
}

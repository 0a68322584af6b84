/*
 * Sends license codes to the server's AddKey method (version 1) through ApiSrvLicense and returns
 * the parsed LicenseActVo. The server id and code list are always sent, while the seed and
 * encrypted data are added only when the second constructor supplied them. The whole parameter
 * list then passes through SynoUtils.encryptParams before the call. An error object in the reply,
 * or a missing reply or data block, becomes a thrown exception, so a returned value always carries
 * data.
 */
package com.zalvono.dscam.tasks.license;

import android.text.TextUtils;

import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvLicense;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.vos.svswebapi.license.LicenseActVo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class SrvLicenseActivateTask extends NetworkTask<Void, Void, LicenseActVo> {
    private static final String KEY_DS_ID = "serverId";
    private static final String KEY_CODE_LIST = "licenseList";
    private static final String KEY_SEED = "encSeed";
    private static final String KEY_ENC_DATA = "encData";

    private final int mDsId;
    private final String mStrCodeList;
    /**
     * -1 means no seed, and doNetworkAction sends encSeed only when mSeed differs from it, so a
     * seed equal to -1 is never sent.
     */
    private int mSeed = -1;
    /**
     * The empty string means no encrypted data; TextUtils.isEmpty treats null the same way, so
     * encData is skipped in both cases.
     */
    private String mEncData = "";

    public SrvLicenseActivateTask(int dsId, String strCodeList) {
        mDsId = dsId;
        mStrCodeList = strCodeList;
    }

    public SrvLicenseActivateTask(int dsId, String strCodeList, int seed, String encData) {
        this(dsId, strCodeList);
        mSeed = seed;
        mEncData = encData;
    }

    @Override
    protected LicenseActVo doNetworkAction() throws Exception {
        ApiSrvLicense<LicenseActVo> api = new ApiSrvLicense<>(LicenseActVo.class);
        List<Pair<String, String>> paramList = new ArrayList<>();
        paramList.add(SVSNetworkUtilsKt.SVSApiParam(KEY_DS_ID, mDsId));
        // The code list is sent without added double quotes, so the caller must pass it already
        // formatted.
        paramList.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(KEY_CODE_LIST, mStrCodeList));
        if (mSeed != -1) {
            paramList.add(SVSNetworkUtilsKt.SVSApiParam(KEY_SEED, mSeed));
        }
        if (!TextUtils.isEmpty(mEncData)) {
            paramList.add(SVSNetworkUtilsKt.SVSApiParam(KEY_ENC_DATA, mEncData));
        }
        // Encryption runs after the optional parameters are added so that they are included, and
        // the encryption info is fetched again on each call.
        paramList = SynoUtils.encryptParams(paramList, SynoUtils.fetchEncryptInfo());
        api.setApiMethod("AddKey")
                .setApiVersion(1)
                .putParams(paramList);

        LicenseActVo vo = api.call();
        // The error object is checked first, so a reply holding both an error and data still fails
        // with the server code mapped through getErrorInfo.
        if (vo != null && vo.getError() != null) {
            throw WebApiException.get(ApiSrvLicense.class, api.getErrorInfo(vo.getError().getCode()));
        } else if (vo == null || vo.getData() == null) {
            throw new Exception("Fail to add license");
        }
        return vo;
    }
}

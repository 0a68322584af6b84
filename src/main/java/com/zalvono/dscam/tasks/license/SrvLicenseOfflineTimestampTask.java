/*
 * Builds an offline request that holds only the method GetTimestamp. The base class encrypts it
 * with this task's seed and serial, and the reply comes back through the shared doNetworkAction.
 */
package com.zalvono.dscam.tasks.license;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.svslibx.log.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SrvLicenseOfflineTimestampTask extends SrvLicenseOfflineBaseTask {

    public SrvLicenseOfflineTimestampTask(String strModel, String strSerial) {
        super(strModel, strSerial);

        JSONObject joContent = new JSONObject();
        try {
            joContent.put("method", "GetTimestamp");
        } catch (JSONException e) {
            SLog.INSTANCE.e(LogCategory.License, "Put method: GetTimestamp to json failed Exception", e);
            e.printStackTrace();
        }

        mStrCipher = encrypt(joContent.toString());
    }
}

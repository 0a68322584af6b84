/*
 * Builds the encrypted request for an offline license deactivation. Each key is upper-cased with
 * spaces removed and placed with the model and upper-cased serial in its own JSON object. The
 * resulting array is sent under method Delete with the caller's timestamp and the offline flag,
 * and the base class encrypts the JSON text into mStrCipher.
 */
package com.zalvono.dscam.tasks.license;

import com.google.gson.Gson;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.svslibx.log.SLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SrvLicenseOfflineDeactivateTask extends SrvLicenseOfflineBaseTask {

    public SrvLicenseOfflineDeactivateTask(String strModel, String strSerial, List<String> listKeys, int timestamp) {
        super(strModel, strSerial);

        JSONObject joTotal = new JSONObject();
        JSONArray jaLicenseList = new JSONArray();
        for (String strKey : listKeys) {
            JSONObject joContent = new JSONObject();
            try {
                joContent.put("dsModel", strModel);
                joContent.put("dsSerial", strSerial.toUpperCase());
                // For example " ab cd " becomes "ABCD"; only the space character is removed, not
                // tabs or other whitespace.
                joContent.put("key", strKey.toUpperCase().replaceAll(" ", ""));
                jaLicenseList.put(joContent);
            } catch (JSONException e) {
                SLog.INSTANCE.e(LogCategory.License, "Put param pairs into JSON Exception, success part: " + new Gson().toJson(joContent), e);
            }
        }

        try {
            joTotal.put("method", "Delete");
            joTotal.put("licenseList", jaLicenseList);
            joTotal.put("timestamp", timestamp);
            joTotal.put("blOffline", true);
        } catch (JSONException e) {
            SLog.INSTANCE.e(LogCategory.License, "Put param pairs into JSON Exception, success part: " + new Gson().toJson(joTotal), e);
        }

        mStrCipher = encrypt(joTotal.toString());
    }
}

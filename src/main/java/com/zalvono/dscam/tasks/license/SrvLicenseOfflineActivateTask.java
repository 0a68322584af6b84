/*
 * Builds the encrypted request for an offline license activation. The constructor packs method
 * Add, the model, the upper-cased serial, the SZ_DUMMY_MAC constant as dsMac, the upper-cased
 * license list, version 2 and the offline flag into JSON. It then stores the encrypted text in
 * mStrCipher for the base task to send.
 */
package com.zalvono.dscam.tasks.license;

import com.google.gson.Gson;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.svslibx.log.SLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SrvLicenseOfflineActivateTask extends SrvLicenseOfflineBaseTask {
    private static final String SZ_DUMMY_MAC = "XXXXXXXXXXXX";

    public SrvLicenseOfflineActivateTask(String strModel, String strSerial, String strLicenseList) {
        super(strModel, strSerial);

        JSONObject joLicenseList = new JSONObject();
        try {
            joLicenseList.put("method", "Add");
            joLicenseList.put("dsModel", strModel);
            joLicenseList.put("dsSerial", strSerial.toUpperCase());
            joLicenseList.put("dsMac", SZ_DUMMY_MAC);
            // strLicenseList must be JSON array text and is upper-cased before parsing. If it
            // fails to parse, the puts for version and blOffline are skipped, but the partial
            // object is still encrypted.
            joLicenseList.put("licenseList", new JSONArray(strLicenseList.toUpperCase()));
            joLicenseList.put("version", 2);
            joLicenseList.put("blOffline", true);
        } catch (JSONException e) {
            SLog.INSTANCE.e(LogCategory.License, "Put param pairs into JSON Exception, success part: " + new Gson().toJson(joLicenseList), e);
            e.printStackTrace();
        }

        mStrCipher = encrypt(joLicenseList.toString());
    }
}

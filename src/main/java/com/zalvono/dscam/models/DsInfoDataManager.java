/*
 * Keeps the known DS entries (address, serial, model) in memory and mirrors them as a JSON array
 * string under "ds_info" in the settings preferences. The list is loaded once when the single
 * instance is built. add replaces the entry with the same address or appends a new one, and remove
 * drops it. Both then rewrite the whole array through commit.
 */
package com.zalvono.dscam.models;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.svslibx.log.SLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DsInfoDataManager extends BasicModel {
    public class DsInfoData {
        private String mAddress;
        private String mSerial;
        private String mModel;

        public DsInfoData(String address, String serial, String model) {
            mAddress = address;
            mSerial  = serial;
            mModel   = model;
        }

        public String getAddress() {
            return mAddress;
        }

        public String getSerial() {
            return mSerial;
        }

        public String getModel() {
            return mModel;
        }

        public void setAddress(String address) {
            this.mAddress=address;
        }

        public void setSerial(String serial) {
            this.mSerial=serial;
        }

        public void setModel(String model) {
            this.mModel=model;
        }
    }

    private static DsInfoDataManager instance;

    private final SharedPreferences mSharedPref;
    private List<DsInfoData>        mDsInfoList;

    public static DsInfoDataManager getInstance() {
        if (instance == null) {
            synchronized (DsInfoDataManager.class) {
                if (instance == null) {
                    instance = new DsInfoDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * Preferences must be set before initList, which reads from them.
     */
    private DsInfoDataManager() {
        mSharedPref = PrefUtils.getSettingPreference();
        initList();
    }

    private void initList() {
        // The "[]" default gives an empty list on first run, and a null parse result is swapped
        // for an empty list below.
        String jsonDsList = mSharedPref.getString("ds_info", "[]");
        Type type = new TypeToken<List<DsInfoData>>() {}.getType();
        mDsInfoList = new Gson().fromJson(jsonDsList, type);
        mDsInfoList = mDsInfoList == null ? new ArrayList<DsInfoData>() : mDsInfoList;
    }

    public void add(String strAddress, String strSerial, String strModel) {
        DsInfoData data = getByAddress(strAddress);
        DsInfoData newData = new DsInfoData(strAddress, strSerial, strModel);
        // Replacing keeps the entry's position: with [a,b], add(b, ...) gives [a, new b].
        if(data != null) {
            mDsInfoList.set(mDsInfoList.indexOf(data), newData);
        } else {
            mDsInfoList.add(newData);
        }
        commit();
    }

    public void remove(String strAddress) {
        DsInfoData data = getByAddress(strAddress);
        if(data != null) {
            mDsInfoList.remove(data);
        }
        // Runs even when no entry matched, rewriting the unchanged list.
        commit();
    }

    /**
     * Each entry goes to JSON with Gson and is parsed back into a JSONObject to fill the array.
     * commit() writes synchronously. On JSONException nothing is saved, while the in-memory list
     * keeps the change.
     */
    private void commit() {
        Gson gson = new Gson();
        JSONArray array = new JSONArray();

        try {
            for (DsInfoData ds : mDsInfoList)
                array.put(new JSONObject(gson.toJson(ds)));

            mSharedPref.edit()
                    .putString("ds_info", array.toString())
                    .commit();
        } catch (JSONException e) {
            SLog.INSTANCE.e(LogCategory.DS, "Commit ds_info: " + array + " Exception", e);

            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry whose address equals the argument exactly, or null.
     */
    public DsInfoData getByAddress(String address) {
        for (DsInfoData ds : mDsInfoList)
            if (ds.getAddress().equals(address))
                return ds;

        return null;
    }
}

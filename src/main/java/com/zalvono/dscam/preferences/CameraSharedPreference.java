/*
 * Keeps per-user camera settings, meaning the display order of cameras and a profile choice per
 * camera ID, as one Gson JSON string in the camera_pref SharedPreferences file. The key comes from
 * SynoUtils.getSerialUserKey(). getInstance creates the singleton and loads the model lazily. Each
 * setter changes the in-memory model and rewrites the whole JSON with apply(). clearCameraSettings
 * only drops the model, so the next getInstance reloads it under whatever user key is then
 * current.
 */
package com.zalvono.dscam.preferences;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.define.CamDefine;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraSharedPreference {
    public static final int CAM_PROFILE_DEFAULT = -1;

    private final String CMERA_PREF_FILE_NAME = "camera_pref";
    private SharedPreferences mPrefs = null;
    private static CameraSharedPreference instance;
    private CameraSettingsModel mSettings;

    private CameraSharedPreference() {
        mPrefs = PrefUtils.getSharedPreferences(CMERA_PREF_FILE_NAME);
    }

    public static CameraSharedPreference getInstance() {
        if (instance == null) {
            synchronized (CameraSharedPreference.class) {
                if (instance == null) {
                    instance = new CameraSharedPreference();
                }
            }
        }
        // Checked on every call, outside the lock, so a model dropped by clearCameraSettings is
        // reloaded from storage on the next access.
        if (instance.mSettings == null) {
            instance.loadSettings();
        }
        return instance;
    }

    public void setCameraSortedList(final ArrayList<SortInfo> sortedIds) {
        // Copies the entries into a fresh list, so later changes to the caller's list are neither
        // seen nor saved.
        mSettings.cameraOrderedIdList = new ArrayList<>();
        mSettings.cameraOrderedIdList.addAll(sortedIds);
        saveSettings();
    }

    public ArrayList<SortInfo> getCameraOrderedList() {
        return mSettings.cameraOrderedIdList;
    }

    public void setCameraProfileSetting(int camId, int profileSetting) {
        mSettings.profileSettings.put(camId, profileSetting);
        saveSettings();
    }

    /**
     * Falls back to the ordinal of CAM_PROFILE_TYPE_HIGH when camId has no entry. For example, an
     * unseen camera 7 yields that ordinal, not CAM_PROFILE_DEFAULT.
     */
    public int getCameraProfileSetting(int camId) {
        Integer setting = mSettings.profileSettings.get(camId);
        if (setting != null) {
            return  setting;
        }
        return CamDefine.CamProfile.CAM_PROFILE_TYPE_HIGH.ordinal();
    }

    /**
     * Callers must go through getInstance again before any getter or setter, because they all
     * dereference mSettings.
     */
    public void clearCameraSettings() {
        mSettings = null;
    }

    private void loadSettings() {
        String key = SynoUtils.getSerialUserKey();
        String settingJson = mPrefs.getString(key, "");
        // A missing entry reads as an empty string and gives a default model with an empty list
        // and map.
        if (TextUtils.isEmpty(settingJson)) {
            mSettings = new CameraSettingsModel();
        } else {
            mSettings = new Gson().fromJson(settingJson, CameraSettingsModel.class);
            // Gson can yield a null model or null fields when the stored JSON lacks them, so each
            // is replaced with an empty value.
            if (mSettings == null) {
                mSettings = new CameraSettingsModel();
            }
            if (mSettings.cameraOrderedIdList == null) {
                mSettings.cameraOrderedIdList = new ArrayList<>();
            }
            if (mSettings.profileSettings == null) {
                mSettings.profileSettings = new HashMap<>();
            }
        }
    }

    private void saveSettings() {
        String key = SynoUtils.getSerialUserKey();
        mPrefs.edit().putString(key, new Gson().toJson(mSettings)).apply();
    }

    private class CameraSettingsModel {
        private ArrayList<SortInfo> cameraOrderedIdList = new ArrayList<>();
        private HashMap<Integer,Integer> profileSettings = new HashMap<>();
    }

    /**
     * One entry of the camera order, either a header or a camera ID. equals needs both the flag
     * and the ID to match.
     */
    public class SortInfo {
        private final boolean mHeader;
        private final int mID;

        public SortInfo(boolean blHeader, int iID) {
            this.mHeader = blHeader;
            this.mID = iID;
        }

        public boolean isHeader() {
            return mHeader;
        }

        public int getID() {
            return mID;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SortInfo)) return false;
            if (this == o) return true;

            SortInfo sortInfo = (SortInfo) o;

            return sortInfo.isHeader() == mHeader && sortInfo.getID() == mID;
        }
    }
}

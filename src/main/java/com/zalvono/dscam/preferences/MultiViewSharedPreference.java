/*
 * Keeps per-user multi-view settings as one Gson JSON string in the multi_view_pref
 * SharedPreferences file, keyed by SynoUtils.getSerialUserKey(). The settings are the selected and
 * unselected camera IDs, a layout number, and the info-bar and fixed-aspect-ratio flags.
 * getInstance builds the singleton, which registers the file with SVSPrefUtils' change listener,
 * and loads the model lazily. Each setter updates the model and rewrites the whole JSON with
 * apply(). The low-FPS flag lives only in memory. clearMultiViewSettings resets both it and the
 * model.
 */
package com.zalvono.dscam.preferences;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.util.SVSPrefUtils;

import java.util.ArrayList;

public class MultiViewSharedPreference {
    /**
     * Layout number a new model starts with.
     */
    public final static int INVALID_LAYOUT_NUM = 0;
    private final String MULTI_VIEW_PREF_FILE_NAME = "multi_view_pref";
    private SharedPreferences mPrefs = null;
    private static MultiViewSharedPreference instance;
    private MultiViewSettingsModel mSettings;

    /*** Default Setting *****************************************************************************/
    private final boolean DEF_SHOW_INFO_BAR = true;
    private final boolean DEF_FIX_ASPECT_RATIO = true;
    /**
     * Not part of the saved model, so it is never written and returns to false on
     * clearMultiViewSettings or in a new process.
     */
    private boolean mIsLowFpsDisplayed = false;

    /*** Life Cycle Method ***************************************************************************/
    private MultiViewSharedPreference() {
        mPrefs = PrefUtils.getSharedPreferences(MULTI_VIEW_PREF_FILE_NAME);
        // Runs only when the singleton is first built, so the listener is registered once per
        // process.
        SVSPrefUtils.registerPreferenceChangeListener(mPrefs, MULTI_VIEW_PREF_FILE_NAME);
    }

    public static MultiViewSharedPreference getInstance() {
        if (instance == null) {
            synchronized (MultiViewSharedPreference.class) {
                if (instance == null) {
                    instance = new MultiViewSharedPreference();
                }
            }
        }
        // Re-checked on every call, so after clearMultiViewSettings the model is reloaded for the
        // current user key.
        if (instance.mSettings == null) {
            instance.loadSettings();
        }

        return instance;
    }

    /*** Set Method **********************************************************************************/
    public void setLayoutNum(final int layoutNum) {
        mSettings.layoutNum = layoutNum;
        saveSettings();
    }

    public void setIsShowInfoBar(final boolean isShowInfoBar) {
        mSettings.isShowInfoBar = isShowInfoBar;
        saveSettings();
    }

    public void setIsFixAspectRatio(final boolean isFixAspectRatio) {
        mSettings.isFixAspectRatio = isFixAspectRatio;
        saveSettings();
    }

    public void setMultiViewSelectedIds(final ArrayList<Integer> selectedIds) {
        // Stores the caller's list itself. Later changes to that list show in
        // getMultiViewSelectedIds and are written by the next save of any setting.
        mSettings.selectedIds = selectedIds;
        saveSettings();
    }

    public void setMultiViewUnselectedIds(final ArrayList<Integer> unselectedIds) {
        mSettings.unselectedIds = unselectedIds;
        saveSettings();
    }

    @SuppressWarnings("SameParameterValue")
    public void setIsLowFpsDisplayed(final boolean isLowFpsDisplayed) {
        // Unlike the other setters, this one does not call saveSettings, because the flag is not
        // in the model.
        mIsLowFpsDisplayed = isLowFpsDisplayed;
    }

    /*** Get Method **********************************************************************************/
    public int getLayoutNum() {
        return mSettings.layoutNum;
    }

    public boolean getIsShowInfoBar() {
        return mSettings.isShowInfoBar;
    }

    public boolean getIsFixAspectRatio() {
        return mSettings.isFixAspectRatio;
    }

    public ArrayList<Integer> getMultiViewSelectedIds() {
        // Returns the model's own list, so edits by the caller change the cached settings without
        // saving them.
        return mSettings.selectedIds;
    }

    public ArrayList<Integer> getMultiViewUnselectedIds() {
        return mSettings.unselectedIds;
    }

    public boolean getIsLowFpsDisplayed() {
        return mIsLowFpsDisplayed;
    }

    /*** SharedPreferences Adaptor *******************************************************************/
    public void clearMultiViewSettings() {
        mSettings = null;
        mIsLowFpsDisplayed = false;
    }

    private void loadSettings() {
        String key = SynoUtils.getSerialUserKey();
        String settingJson = mPrefs.getString(key, "");
        // An empty or missing entry gives a model with empty ID lists, layout 0 and both flags
        // true.
        if (TextUtils.isEmpty(settingJson)) {
            mSettings = new MultiViewSettingsModel();
        } else {
            // The parsed model is used as returned by Gson, and no default values are filled in
            // afterwards.
            mSettings = new Gson().fromJson(settingJson, MultiViewSettingsModel.class);
        }
    }

    private void saveSettings() {
        String key = SynoUtils.getSerialUserKey();
        // Serializes the entire model, so every setter persists all fields, including ones it did
        // not change.
        mPrefs.edit().putString(key, new Gson().toJson(mSettings)).apply();
    }// Save Settings *********************************************************************************/

    /*** Private Class *******************************************************************************/
    private class MultiViewSettingsModel {
        private ArrayList<Integer> selectedIds = new ArrayList<>();
        private ArrayList<Integer> unselectedIds = new ArrayList<>();
        private int layoutNum = INVALID_LAYOUT_NUM;
        private boolean isShowInfoBar = DEF_SHOW_INFO_BAR;
        private boolean isFixAspectRatio = DEF_FIX_ASPECT_RATIO;
    }// <- Private Settings Model *********************************************************************/
}

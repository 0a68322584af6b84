/*
 * Reads and writes app settings in Android SharedPreferences, spread over the default preference
 * file and the named "settings" and "stayLoginSettings" files. Each preference object is obtained
 * through getDefaultPreference or getSharedPreferences, which register a change listener through
 * SVSPrefUtils before returning it. Geofence, high-accuracy and home-mode keys are prefixed with
 * the last login serial, so values are kept per serial; two of them copy an older unprefixed value
 * on first read. Smart timespan and the player control panel flag are cached in static fields, and
 * the control panel and PTZ setters switch each other off.
 */
package com.zalvono.dscam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zalvono.dscam.activities.MainActivity;
import com.zalvono.dscam.adapters.ShortcutAdapter;
import com.zalvono.dscam.debug.DebugUtility;
import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.timeline.TimelineController;
import com.zalvono.dscam.views.PlayerControlPanel;
import com.zalvono.svslib.core.model.SVSManager;
import com.zalvono.svslib.core.util.SVSPrefUtils;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrefUtils {
    private static final String TAG = PrefUtils.class.getName();

    /**
     * Name under which the default preference file is registered with the SVSPrefUtils change
     * listener.
     */
    private static final String SETTINGS_LEGACY_DEFAULT_PREFERENCE = "LegacyDefaultPreference";

    public static final String PKG_FLAVOR = "pkg_flavor";
    public static final String PUSH_UUID = "push_uuid";
    public static final String PUSH_TOKEN = "push_token";

    private static final String HIGH_ACCURACY = "high_accuracy";
    private static final String GEOFENCE_WIFI_CHECKBOX = "geofence_wifi_checkbox";
    private static final String GEOFENCE_LOCATION = "geofence_location";
    private static final String H_MODE_AUTO_SWITCH = "home_mode_auto_switch";
    private static final String PAIRED_WIFI_SET = "paired_wifi_set";

    private static final Boolean DEFAULT_HIGH_ACCURACY = false;
    private static final Boolean DEFAULT_GEOFENCE_WIFI = false;
    private static final Boolean DEFAULT_GEOFENCE_LOCATION = false;
    private static final Boolean DEFAULT_HOME_MODE_AUTO_SWITCH = false;

    public static final String SETTINGS_STAY_LOGIN = "stayLoginSettings";

    public static final String SETTINGS = "settings";
    public static final String SHOW_DOWNLOAD_RATIONALE_DIALOG = "show_download_rationale_dialog";

    public static final String SZK_STAY_LOGIN_ENABLED = "stayLoginEnabled";

    public static final String SZK_OFFLINE_LICENSE_LIST = "offlineLicenseList";

    public static final String SZK_BUILD_VERSION = "pkgBuildVersion";

    public static final String SZK_LIVECAM_PROMOTION = "enable_livecam_promotion";

    private static final String SZK_SETTINGS_LAST_SELECTED_PRIMARY_FRAGMENT =
            "selectPrimaryFragment";
    public static final String SZK_SETTINGS_TIMELINE_ENABLED = "timelineEnabled";
    public static final String SZK_SETTINGS_FIXED_ASPECT_ENABLED = "fixedAspectEnabled";
    public static final String SZK_FULLSCREEN_FIXED_ASPECT_ENABLED =
            "fullscreenfixedAspectEnabled";
    public static final String SZK_SETTINGS_SMART_TIMESPAN = "smart_timespan";
    public static final String SZK_SETTINGS_CONTI_PLAYBACK = "continuous_playback";
    public static final String SZK_SETTINGS_ENABLE_FLOATING_PLAYER = "enable_floating_player";
    public static final String SZK_SETTINGS_FLOATING_PLAYER_FULLSCREEN =
            "floating_player_fullscreen";
    public static final String SZK_SETTINGS_CAMERA_ADVANCED_INFO = "camera_advanced_info";
    public static final String SZK_SETTINGS_PTZ_ENABLED = "ptzEnabled";
    public static final String SZK_SETTINGS_HW_DECODE_ENABLED = "hw_decode_enabled";
    public static final String SZK_SETTINGS_START_FRAGMENT = "startFragment";
    public static final String SZK_CAMERA_GRID_VIEW = "camera_grid_view";
    public static final String SZK_DS_INFO = "ds_info";
    private static final String SETTINGS_SHORTCUT_PANEL_ORDER_LIST = "shortcut_panel_order_list";

    public static final String SETTINGS_SHORCUT_PANEL_ICON_ONLY = "shortcut_panel_icon_only";
    public static final String SZK_BUILD_SETTING = "pkgBuildSetting";

    public static final String CAMERA_EDIT_REMOVE_NODE_HINT = "camera_edit_remove_node_hint";
    public static final String CAMERA_EDIT_ADD_NODE_HINT = "camera_edit_add_node_hint";

    private static final String INSTANT_SEARCH_TUTORIAL = "instant_search_tutorial";

    private static final Boolean DEFAULT_HOLE_PUNCH_DISABLE = false;
    private static final Boolean DEFAULT_CONTI_PLAYBACK = true;
    private static final Boolean DEFAULT_SMART_TIMESPAN = false;
    /**
     * Chained to DEFAULT_SMART_TIMESPAN and therefore false; changing that constant changes this
     * default too.
     */
    private static final Boolean DEFAULT_ENABLE_FLOATING_PLAYER = DEFAULT_SMART_TIMESPAN;
    /**
     * Chained to DEFAULT_CONTI_PLAYBACK and therefore true.
     */
    private static final Boolean DEFAULT_FLOATING_PLAYER_FULLSCREEN = DEFAULT_CONTI_PLAYBACK;

    public static final boolean DEFAULT_CAMERA_ADD_WELCOME_ENABLE = false;
    public static final boolean DEFAULT_GOOGLE_API_AVAILABLE = false;
    /**
     * Follows the chain through DEFAULT_FLOATING_PLAYER_FULLSCREEN to DEFAULT_CONTI_PLAYBACK, so
     * the tutorial shows by default.
     */
    private static final Boolean DEFAULT_INSTANT_SEARCH_TUTORIAL =
            DEFAULT_FLOATING_PLAYER_FULLSCREEN;

    /**
     * Stored as a string preference, so getStartFragmentIdx uses "-1" as the default and parses it
     * back to -1.
     */
    private static final int DEFAULT_START_PRIMARY_FRAGMENT = -1;
    public static final int LAST_SELECTED_PRIMARY_FRAGMENT_INFO = -1;

    public static final String HOLE_PUNCH_DISABLE = "hole_punch_disable";

    private static final Boolean DEFAULT_SUPPORT_NOTI_ENCRYPT = false;

    public static final String DISABLE_AEC = "disable_voice_communication_mode";
    private static final Boolean DEFAULT_DISABLE_AEC = false;

    public static final String AUTO_PIP_MODE = "auto_pip_mode";
    private static final Boolean DEFAULT_AUTO_PIP_MODE = false;

    public static final String DISABLE_PIP_MODE = "disable_pip_mode";
    private static final Boolean DEFAULT_DISABLE_PIP_MODE = false;

    public static final String GOOGLE_API_AVAILABLE = "google_api_available";

    public static final String CAMERA_ADD_WELCOME_ENABLE = "camera_add_welcome_enable";

    /**
     * Lazy caches: null means the value has not been read from preferences yet; once filled, only
     * the matching setter changes them.
     */
    private static Boolean mSmartTimespan = null;
    private static Boolean mPlayerControlPanelEnabled = null;

    /**
     * Get legacy default preference object.
     *
     * @return The legacy default preference
     */
    public static SharedPreferences getPreference() {
        // Returns the same default preference file as the private accessor, not a separate legacy
        // file.
        return getDefaultPreference();
    }

    /**
     * Get a shared preference instance based on the default file name.
     *
     * @return the default SharedPreferences object
     */
    private static SharedPreferences getDefaultPreference() {
        // Every accessor in this class calls this anew, so the file lookup and listener
        // registration run on each read and write.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        SVSPrefUtils.registerPreferenceChangeListener(preferences, SETTINGS_LEGACY_DEFAULT_PREFERENCE);
        return preferences;
    }

    @Deprecated
    public static SharedPreferences getSettingPreference() {
        // Named "settings" file, fetched with the SVSManager context rather than App.getContext().
        return getSharedPreferences(SETTINGS);
    }

    @Deprecated
    public static SharedPreferences getStayLoginPreference() {
        return getSharedPreferences(SETTINGS_STAY_LOGIN);
    }

    public static boolean isHolePunchEnable() {
        // The stored key is a disable flag, so it is inverted: an absent key reads false and hole
        // punching counts as enabled.
        return !getDefaultPreference()
                .getBoolean(HOLE_PUNCH_DISABLE, DEFAULT_HOLE_PUNCH_DISABLE);
    }

    public static boolean isPlayBackContinuous() {
        return getDefaultPreference()
                .getBoolean(SZK_SETTINGS_CONTI_PLAYBACK, DEFAULT_CONTI_PLAYBACK);
    }

    public static int getStartFragmentIdx() {
        String startFragmentIdxStr =
                getDefaultPreference()
                        .getString(SZK_SETTINGS_START_FRAGMENT, String.valueOf(DEFAULT_START_PRIMARY_FRAGMENT));
        // When the key is unset, the default string "-1" parses to -1.
        return Integer.parseInt(startFragmentIdxStr);
    }

    public static void setLastSelectedPrimaryFragmentIndex(final int index) {
        // Negative indices are rejected and only logged, so the previously stored index stays in
        // place.
        if (index >= 0) {
            getSettingPreference().edit().putInt(SZK_SETTINGS_LAST_SELECTED_PRIMARY_FRAGMENT, index).apply();
        } else {
            SLog.INSTANCE.e(LogCategory.Fragment, "Invalid index: " + index, null);
        }
    }

    public static int getLastSelectPrimaryFragmentIndex() {
        int index = getSettingPreference().getInt(SZK_SETTINGS_LAST_SELECTED_PRIMARY_FRAGMENT,
                MainActivity.DEFAULT_PRIMARY_FRAGMENT_INFO.getOrdinal());
        // A stored negative value is treated like an absent key and falls back to the default
        // fragment's ordinal.
        if (index < 0) {
            index = MainActivity.DEFAULT_PRIMARY_FRAGMENT_INFO.getOrdinal();
        }
        return index;
    }

    public static String getPushFlavor() {
        return getDefaultPreference().getString(PKG_FLAVOR, "");
    }

    public static void updatePushFlavor() {
        // Always writes the same fixed flavor literal; setPushToken calls this after storing a
        // non-empty token.
        getDefaultPreference().edit()
                .putString(PKG_FLAVOR, "wwOfficial")
                .apply();
    }

    public static String getPushUUID() {
        // Until a UUID is stored, the current push token is returned instead, or "" when no token
        // exists either.
        return getDefaultPreference().getString(PUSH_UUID, getPushToken());
    }

    public static String getPushToken() {
        return getDefaultPreference().getString(PUSH_TOKEN, "");
    }

    public static void setPushToken(final String token) {
        // Null or empty tokens are ignored entirely: no token, UUID or flavor is written.
        if (!TextUtils.isEmpty(token)) {
            getDefaultPreference().edit().putString(PUSH_TOKEN, token).apply();
            // The UUID is set only once, from the first non-empty token. Later tokens replace
            // PUSH_TOKEN but leave the UUID holding that first token.
            if (!getDefaultPreference().contains(PUSH_UUID)) {
                getDefaultPreference().edit().putString(PUSH_UUID, token).apply();
            }
            updatePushFlavor();
        }
    }

    public static boolean isHighAccuracyEnabled() {
        // Prefixed with the login serial, e.g. serial "S1" gives "S1_high_accuracy", so each
        // serial keeps its own value.
        String key = getPreSerialKey(HIGH_ACCURACY);
        boolean blDefault = DEFAULT_HIGH_ACCURACY;
        // Must run before the read so that a value stored under the old unprefixed key is carried
        // over the first time this serial's key is looked up.
        migrateBoolean(HIGH_ACCURACY, key, blDefault);
        return getDefaultPreference().getBoolean(key, blDefault);
    }

    /**
     * Writes only the prefixed key; once it exists, migrateBoolean no longer copies the unprefixed
     * value over it.
     */
    public static void setHighAccuracyEnabled(boolean blEnabled) {
        String key = getPreSerialKey(HIGH_ACCURACY);
        getDefaultPreference().edit().putBoolean(key, blEnabled).apply();
    }

    // WiFi checkbox of geo-fence
    public static boolean isGeofenceWiFiEnabled() {
        String key = getPreSerialKey(GEOFENCE_WIFI_CHECKBOX);
        boolean blDefault = DEFAULT_GEOFENCE_WIFI;
        migrateBoolean(GEOFENCE_WIFI_CHECKBOX, key, blDefault);
        return getDefaultPreference().getBoolean(key, blDefault);
    }

    public static void setGeofenceWiFiEnabled(boolean blEnabled) {
        String key = getPreSerialKey(GEOFENCE_WIFI_CHECKBOX);
        getDefaultPreference().edit().putBoolean(key, blEnabled).apply();
    }

    public static boolean isGeoFenceInitialized() {
        // True once the serial-prefixed key has been written with either value; the stored flag
        // itself is not checked.
        String key = getPreSerialKey(GEOFENCE_LOCATION);
        return containsKey(getDefaultPreference(), key);
    }

    public static boolean isGeoFenceEnabled() {
        String key = getPreSerialKey(GEOFENCE_LOCATION);
        // Unlike high accuracy and geofence Wi-Fi, no migration from an unprefixed key happens
        // here.
        return getDefaultPreference().getBoolean(key, DEFAULT_GEOFENCE_LOCATION);
    }

    public static void setGeoFenceEnabled(boolean enabled) {
        String key = getPreSerialKey(GEOFENCE_LOCATION);
        getDefaultPreference().edit().putBoolean(key, enabled).apply();
    }

    public static boolean isHomeModePairedWiFiInitialized() {
        String key = getPreSerialKey(PAIRED_WIFI_SET);
        return containsKey(getDefaultPreference(), key);
    }

    public static Set<String> getHomeModePairedWiFiSet() {
        String key = getPreSerialKey(PAIRED_WIFI_SET);
        // Under the SharedPreferences contract the returned set must not be modified; callers
        // should copy it before editing and save with setHomeModePairedWiFiSet.
        return getDefaultPreference().getStringSet(key, new HashSet<>());
    }

    public static void setHomeModePairedWiFiSet(final Set<String> pairedWiFi) {
        String key = getPreSerialKey(PAIRED_WIFI_SET);
        getDefaultPreference().edit().putStringSet(key, pairedWiFi).apply();
    }

    public static boolean isHomeModeAutoSwitchEnabled() {
        String key = getPreSerialKey(H_MODE_AUTO_SWITCH);
        return getDefaultPreference().getBoolean(key, DEFAULT_HOME_MODE_AUTO_SWITCH);
    }

    public static void setHomeModeAutoSwitchEnabled(final boolean enabled) {
        String key = getPreSerialKey(H_MODE_AUTO_SWITCH);
        getDefaultPreference().edit().putBoolean(key, enabled).apply();
    }

    public static boolean isSettingHWDecodeEnabled() {
        // Hardware decoding counts as on when the key has never been written.
        return getDefaultPreference()
                .getBoolean(SZK_SETTINGS_HW_DECODE_ENABLED, true);
    }

    public static boolean isSmartTimespan() {
        // Read once per process; later writes to this key that bypass setSmartTimespan are not
        // seen, because the cache is never cleared.
        if (mSmartTimespan == null) {
            mSmartTimespan = getDefaultPreference()
                    .getBoolean(SZK_SETTINGS_SMART_TIMESPAN, DEFAULT_SMART_TIMESPAN);
        }
        return mSmartTimespan;
    }

    public static boolean isShowCameraAdvanceInfo() {
        // True if either the stored flag or the debug setting is on, so clearing the stored flag
        // does not hide the info while DebugUtility reports video debug info.
        return getDefaultPreference().getBoolean(SZK_SETTINGS_CAMERA_ADVANCED_INFO, false)
                || DebugUtility.isShowVideoDebugInfo();
    }

    public static boolean isEnableFloatingPlayer() {
        return getDefaultPreference()
                .getBoolean(SZK_SETTINGS_ENABLE_FLOATING_PLAYER, DEFAULT_ENABLE_FLOATING_PLAYER);
    }

    public static void setEnableFloatingPlayer(boolean enabled) {
        getDefaultPreference().edit().putBoolean(SZK_SETTINGS_ENABLE_FLOATING_PLAYER, enabled).apply();
    }

    public static boolean isFloatingPlayerFullscreen() {
        return getDefaultPreference().getBoolean(SZK_SETTINGS_FLOATING_PLAYER_FULLSCREEN,
                DEFAULT_FLOATING_PLAYER_FULLSCREEN);
    }

    public static void setFloatingPlayerFullscreen(boolean isFullscreen) {
        getDefaultPreference().edit()
                .putBoolean(SZK_SETTINGS_FLOATING_PLAYER_FULLSCREEN, isFullscreen).apply();
    }

    public static void setSmartTimespan(boolean blEnabled) {
        // Returning early on an unchanged value also skips the TimelineController call. Otherwise
        // the cache is updated first, then the controller, then the file.
        if (isSmartTimespan() == blEnabled) return;

        mSmartTimespan = blEnabled;
        TimelineController.Companion.setSmartTimespanEnable(blEnabled);
        getDefaultPreference().edit().putBoolean(SZK_SETTINGS_SMART_TIMESPAN, blEnabled).apply();
    }

    public static boolean isFixedAspectEnabled(boolean isFullscreen) {
        // Fullscreen and non-fullscreen modes keep separate keys in the settings file, both
        // defaulting to true.
        return getSettingPreference().getBoolean((isFullscreen ? SZK_FULLSCREEN_FIXED_ASPECT_ENABLED : SZK_SETTINGS_FIXED_ASPECT_ENABLED), true);
    }

    public static void setFixedAspectEnabled(boolean blEnabled, boolean isFullscreen) {
        // No write happens when the stored value, or the default true for an absent key, already
        // equals the request.
        if (blEnabled == isFixedAspectEnabled(isFullscreen)) return;

        getSettingPreference().edit().putBoolean((isFullscreen ? SZK_FULLSCREEN_FIXED_ASPECT_ENABLED : SZK_SETTINGS_FIXED_ASPECT_ENABLED), blEnabled).apply();
    }

    public static boolean isPlayerControlPanelEnabled() {
        if (mPlayerControlPanelEnabled == null) {
            // Filled from the settings file's timeline key, defaulting to true, and cached like
            // mSmartTimespan.
            mPlayerControlPanelEnabled = getSettingPreference().getBoolean(SZK_SETTINGS_TIMELINE_ENABLED, true);
        }

        return mPlayerControlPanelEnabled;
    }

    public static void setPlayerControlPanelEnabled(boolean blEnabled) {
        // The early return on an unchanged value is what ends the mutual calls with setPTZEnabled.
        // For example, setPTZEnabled(true) stores PTZ on and calls this with false. This call
        // stores false and notifies listeners, but does not call back because blEnabled is false.
        if (blEnabled == isPlayerControlPanelEnabled()) return;

        mPlayerControlPanelEnabled = blEnabled;
        getSettingPreference().edit().putBoolean(SZK_SETTINGS_TIMELINE_ENABLED, blEnabled).apply();

        // Listeners run after both the cache and the file are updated, so a listener that reads
        // isPlayerControlPanelEnabled sees the new value.
        PlayerControlPanel.notifyShowHideListeners();
        if (blEnabled) {
            // Enabling the control panel switches PTZ off; setPTZEnabled(true) switches the panel
            // off in return, so at most one of them is enabled.
            setPTZEnabled(false);
        }
    }

    public static boolean isLiveCamPromotionEnabled() {
        return getSettingPreference()
                .getBoolean(SZK_LIVECAM_PROMOTION, false);
    }

    public static void setLiveCamPromotionEnable(boolean enabled) {
        getSettingPreference()
                .edit()
                .putBoolean(SZK_LIVECAM_PROMOTION, enabled)
                .apply();
    }

    public static boolean isCameraGridView() {
        return getDefaultPreference().getBoolean(SZK_CAMERA_GRID_VIEW, true);
    }

    public static void setCameraGridView(boolean blGrid) {
        getDefaultPreference().edit().putBoolean(SZK_CAMERA_GRID_VIEW, blGrid).apply();
    }

    public static boolean isPTZEnabled() {
        return getSettingPreference().getBoolean(SZK_SETTINGS_PTZ_ENABLED, false);
    }

    public static void setPTZEnabled(boolean blEnabled) {
        // Skipping an unchanged value also avoids switching the control panel off again.
        if (blEnabled == isPTZEnabled()) return;

        getSettingPreference().edit().putBoolean(SZK_SETTINGS_PTZ_ENABLED, blEnabled).apply();
        if (blEnabled) {
            setPlayerControlPanelEnabled(false);
        }
    }

    public static List<ShortcutAdapter.ShortcutGroup> getShortcutPanelOrderList(boolean isMultiview) {
        // Defaults with every section checked; SNAPSHOT and MIC are only offered outside
        // multiview.
        List<ShortcutAdapter.ShortcutGroup> groupList = new ArrayList<>();
        if (!isMultiview) {
            groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.SNAPSHOT, true));
            groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.MIC, true));
        }
        groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.PTZ, true));
        groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.ACTION, true));
        groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.FORWARD, true));
        groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.ZOOM, true));
        groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.TIMELINE_SCALE, true));
        groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.REVERSE, true));
        groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.DOOR, true));
        groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.EDIT, true));
        groupList.add(new ShortcutAdapter.ShortcutGroup(ShortcutAdapter.ButtonSection.FIX_ASPECT_RATIO, true));

        // With no saved order, or an empty one, the defaults are returned as built.
        String strOrder = getDefaultPreference().getString(SETTINGS_SHORTCUT_PANEL_ORDER_LIST, "");
        if (TextUtils.isEmpty(strOrder)) {
            return groupList;
        }

        List<ShortcutAdapter.ShortcutGroup> finalList = new ArrayList<>();
        // For example, "MIC:false;SNAPSHOT:true" outside multiview gives MIC off and SNAPSHOT on,
        // followed by the other defaults in their order, all on.
        String[] sections = strOrder.split(";");
        for (String s : sections) {
            String[] split = s.split(":");
            try {
                // Parsing is per entry. An unknown section name throws from valueOf, and a missing
                // ':' throws at split[1]; the catch logs it and moves on to the next entry. A
                // known name without ':' has already been removed from the defaults by then, so
                // that section is left out altogether.
                ShortcutAdapter.ButtonSection section = ShortcutAdapter.ButtonSection.valueOf(split[0]);

                // The loop breaks right after the removal, so the iterator is never advanced after
                // the list changes.
                for (final ShortcutAdapter.ShortcutGroup group : groupList) {
                    if (group.getSection() == section) {
                          groupList.remove(group);
                          break;
                    }
                }

                // A saved EDIT entry is removed from the defaults but never added back, so EDIT
                // appears only when the saved string does not mention it. It is then appended with
                // the other leftovers.
                if (section == ShortcutAdapter.ButtonSection.EDIT) continue;

                // Saved sections are added even if they are not among this mode's defaults, e.g.
                // SNAPSHOT saved earlier is kept in multiview. A repeated name is added each time.
                // Boolean.valueOf gives true only for "true" in any letter case.
                finalList.add(new ShortcutAdapter.ShortcutGroup(section, Boolean.valueOf(split[1])));
            } catch (Exception e) {
                SLog.INSTANCE.e(LogCategory.Snapshots, "Get shortcut panel order list Exception", e);
            }
        }

        if (!groupList.isEmpty()) {
            // Defaults the saved string does not mention are appended in their default order, all
            // checked.
            finalList.addAll(groupList);
        }

        return finalList;
    }

    public static void setShortcutPanelOrderList(final List<ShortcutAdapter.ShortcutGroup> groupList) {
        List<String> list = new ArrayList<>();
        for (ShortcutAdapter.ShortcutGroup group : groupList) {
            // Writes the format the getter parses, e.g. "SNAPSHOT:true;MIC:false". An empty list
            // stores "", which reads back as the defaults.
            list.add(group.getSection().name() + ":" + group.isChecked());
        }
        final String sections = TextUtils.join(";", list);
        getDefaultPreference().edit().putString(SETTINGS_SHORTCUT_PANEL_ORDER_LIST, sections).apply();
    }

    public static boolean isShortcutIconOnly() {
        // Icon-only mode counts as on when the key has never been written.
        return getDefaultPreference().getBoolean(SETTINGS_SHORCUT_PANEL_ICON_ONLY, true);
    }

    public static boolean isEnableAEC() {
        // Stored as a disable flag, so the echo canceller counts as on unless that flag was set to
        // true.
        return !getDefaultPreference().getBoolean(DISABLE_AEC, DEFAULT_DISABLE_AEC);
    }

    public static boolean isEnableAutoPIPMode() {
        return getDefaultPreference().getBoolean(AUTO_PIP_MODE, DEFAULT_AUTO_PIP_MODE);
    }

    public static void setEnableAutoPIPMode(boolean isEnable) {
        getDefaultPreference().edit().putBoolean(AUTO_PIP_MODE, isEnable).apply();
    }

    public static boolean isEnablePIPMode() {
        // Also an inverted disable flag: picture-in-picture is allowed unless the flag was set to
        // true.
        return !getDefaultPreference().getBoolean(DISABLE_PIP_MODE, DEFAULT_DISABLE_PIP_MODE);
    }

    public static void setGoogleApiAvailable(boolean isEnable) {
        getDefaultPreference().edit().putBoolean(GOOGLE_API_AVAILABLE, isEnable).apply();
    }

    public static boolean isGoogleApiAvailable() {
        return getDefaultPreference().getBoolean(GOOGLE_API_AVAILABLE, DEFAULT_GOOGLE_API_AVAILABLE);
    }

    public static void setCameraAddWelcomeEnable(boolean isEnable) {
        getDefaultPreference().edit().putBoolean(CAMERA_ADD_WELCOME_ENABLE, isEnable).apply();
    }

    public static boolean isCameraAddWelcomeEnable() {
        return getDefaultPreference().getBoolean(CAMERA_ADD_WELCOME_ENABLE, DEFAULT_CAMERA_ADD_WELCOME_ENABLE);
    }

    public static boolean needShowInstantSearchTutorial() {
        // Defaults to true through the constant chain, so the tutorial shows until it is set to
        // false.
        return getDefaultPreference().getBoolean(INSTANT_SEARCH_TUTORIAL, DEFAULT_INSTANT_SEARCH_TUTORIAL);
    }

    public static void setNeedShowInstantSearchTutorial(boolean needShow) {
        getDefaultPreference().edit().putBoolean(INSTANT_SEARCH_TUTORIAL, needShow).apply();
    }

    public static SharedPreferences getSharedPreferences(String prefName) {
        // Uses the SVSManager context with MODE_PRIVATE and registers the listener under the file
        // name itself.
        SharedPreferences preferences = SVSManager.INSTANCE.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SVSPrefUtils.registerPreferenceChangeListener(preferences, prefName);
        return preferences;
    }

    private static boolean containsKey(final SharedPreferences sharedPref, final String key) {
        return sharedPref.contains(key);
    }

    // Copies the old key's value to the new key once, if the new key is not set yet
    private static void migrateBoolean(
        final String oldKey, final String newKey, final boolean defaultValue) {
        SharedPreferences defaultPref = getDefaultPreference();
        // The new key is written even when the old key is absent, holding defaultValue, so later
        // calls skip the copy. For example, old "geofence_wifi_checkbox" true with new key
        // "S1_geofence_wifi_checkbox" unset writes true to the new key. The old key is left as it
        // is.
        if (!containsKey(defaultPref, newKey)) {
            boolean value = defaultPref.getBoolean(oldKey, defaultValue);
            defaultPref.edit().putBoolean(newKey, value).apply();
        }
    }

    private static String getPreSerialKey(String originKey) {
        // Prefix is the last login serial plus "_". A null serial yields a "null_" prefix by
        // string concatenation, and a login under another serial switches to a different set of
        // keys.
        return SVSPrefUtils.INSTANCE.getLastLoginSerial() + "_" + originKey;
    }
}

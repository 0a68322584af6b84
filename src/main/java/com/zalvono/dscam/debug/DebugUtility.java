/*
 * Static helpers that read and write developer debug switches and build diagnostic strings. Most
 * switches are booleans in the app's default SharedPreferences under fixed keys and read false
 * when unset. Developer mode and the WebSocket switch are delegated to singletons instead.
 * loginInfo reads the current connection from the WebAPI singleton.
 */
package com.zalvono.dscam.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.svslib.core.util.SVSDebugUtility;
import com.zalvono.svslib.core.util.SVSNetworkUtils;

import java.net.URL;
import java.util.Arrays;

import okhttp3.HttpUrl;

public class DebugUtility {
    /**
     * Read from NewDebugUtility rather than from preferences, so the preference setters here do
     * not change it.
     */
    public static boolean isDeveloperMode() {
        return NewDebugUtility.INSTANCE.getEnabled();
    }
    // 是否顯示 debug 資訊, OSD, etc...
    public static boolean isShowVideoDebugInfo() {
        return getDebugSetting("debug_video_info");

    }

    // 是否忽略 BeeStation 相容性檢查
    public static boolean ignoreBeeStationCompatibility() {
        return getDebugSetting("debug_ignore_station_compatibility");
    }

    /**
     * This switch lives in SVSDebugUtility rather than in preferences, so both the read and the
     * write go through that singleton.
     */
    public static boolean isForceDisableWebSocket() {
        return SVSDebugUtility.INSTANCE.getForceDisableWebSocket();
    }

    public static void setForceDisableWebSocket(boolean enabled) {
        SVSDebugUtility.INSTANCE.setForceDisableWebSocket(enabled);
    }

    // 是否显示 quickconnect 日志
    public static boolean isShowQuickConnectLog() { return getDebugSetting("debug_quickconnect_log");}

    // 是否使用snsqc
    public static boolean isSNSQCEnabled() {return getDebugSetting("switch_to_snsqc");}

    public static String abiList() {
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }

    public static String androidVersion() {
        // Gives the release string followed by the numeric API level in parentheses.
        return Build.VERSION.RELEASE + " (sdk=" + Build.VERSION.SDK_INT + ")";
    }

    public static String loginInfo() {
        // With no current HttpUrl there is no connection to describe, and an empty string is
        // returned.
        HttpUrl httpUrl = WebAPI.getInstance().getHttpUrl();
        if (httpUrl == null) {
            return "";
        }

        URL url = httpUrl.url();
        StringBuilder builder = new StringBuilder();
        builder.append("Connectivity: ");
        // Connectivity codes 1 to 7 map to fixed labels; any other code, including 0, prints
        // Unknown.
        switch (SVSNetworkUtils.INSTANCE.getConnectivity(url)) {
            case 1:
                builder.append("IP DDNS");
                break;
            case 2:
                builder.append("Internal");
                break;
            case 3:
                builder.append("DDNS");
                break;
            case 4:
                builder.append("FQDN");
                break;
            case 5:
                builder.append("External");
                break;
            case 6:
                builder.append("Hole Punching");
                break;
            case 7:
                builder.append("Relay Tunnel");
                break;
            default:
                builder.append("Unknown");
                break;
        }

        // The result has three lines: the connectivity label, the real URL, and the session id.
        builder.append("\nURL: ").append(WebAPI.getInstance().getRealURL().toString());
        builder.append("\nsid=").append(WebAPI.getInstance().getSessionId());
        return builder.toString();
    }

    /**
     * Unset keys read as false.
     */
    private static boolean getDebugSetting(String strKey) {
        return getDebugSetting(strKey, false);
    }

    public static boolean getDebugSetting(String strKey, boolean bDefault) {
        Context context = App.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(strKey, bDefault);
    }

    public static boolean setDebugSetting(String strKey, boolean bValue) {
        Context context = App.getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously and returns whether the write succeeded, which is passed
        // back to the caller.
        return pref.edit().putBoolean(strKey, bValue).commit();
    }

    public static String getAddress(Object object) {
        if (null == object) {
            return "null";
        }
        // Uses hashCode, not a memory address, so two different objects can print the same value;
        // for example a hash of 255 gives "@ff".
        return "@" + Integer.toHexString(object.hashCode());
    }
}

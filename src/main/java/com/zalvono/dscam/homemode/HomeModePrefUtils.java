/*
 * Caches home-mode location statuses and geofence settings in static fields, backed by a private
 * SharedPreferences file. Each getter loads lazily: it reads the preference only while its field
 * still holds the empty marker (UNKNOWN for statuses, null for settings), and keeps the result for
 * later calls. Each setter returns early when the new value equals the current one; otherwise it
 * updates the field, writes with apply() and logs. The clear methods remove keys and reset fields
 * together, so the next getter reads the preference again. The binding flag is kept in PrefUtils
 * rather than in this class's file.
 */
package com.zalvono.dscam.homemode;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvono.dscam.homemode.GeoLocationManager.LocationStatus;
import com.zalvono.dscam.homemode.HomeModeManager.TriggerType;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.svslib.core.model.SVSManager;
import com.zalvono.svslibx.log.SLog;

public class HomeModePrefUtils {
    private static final String TAG = HomeModePrefUtils.class.getName();

    private static final String Pref_HomeMode = "pref_homemode";
    private static final String Pref_LastLocationStatus = "last_location_status";
    private static final String Pref_GeofenceLocationStatus = "geofence_location_status";
    private static final String Pref_GPSLocationStatus = "gps_location_status";
    private static final String Pref_GeofenceLatitude = "geo_lat";
    private static final String Pref_GeofenceLongitude = "geo_lng";
    private static final String Pref_GeofenceRadius = "geo_radius";
    private static final String Pref_GeofenceDelayTime = "geo_delay_time";
    private static final String Pref_WifiSSID = "wifi_ssid";

    /**
     * Lower bound for the geofence radius; getRadius and setRadius raise smaller values to it, so
     * 40 becomes 100.
     */
    private static final int DEFAULT_RADIUS = 100;

    /**
     * UNKNOWN also serves as the not-yet-loaded marker for all three status fields, so a status
     * that really is UNKNOWN is read from the preferences again on every get.
     */
    private static LocationStatus mLastLocationStatus = LocationStatus.UNKNOWN;
    private static LocationStatus mGeofenceLocationStatus = LocationStatus.UNKNOWN;
    private static LocationStatus mGPSLocationStatus = LocationStatus.UNKNOWN;

    /**
     * Null means not loaded yet; clearPreference sets these back to null so the next getter
     * reloads.
     */
    private static Boolean mBinding = null;
    private static Float mLatitude = null;
    private static Float mLongitude = null;
    private static Integer mRadius = null;
    private static String mWifiSSID = null;

    private static SharedPreferences getPreference() {
        // Depends on SVSManager already holding a context; every key in this class lives in this
        // one preferences file.
        return SVSManager.INSTANCE.getContext().getSharedPreferences(Pref_HomeMode, Context.MODE_PRIVATE);
    }

    /******************************************
        LocationStatus methods
     ******************************************/
    static void clearGeofenceLocationPreference() {
        getPreference().edit().remove(Pref_GeofenceLocationStatus).apply();
        // The field is reset along with the key; without this the getter would keep returning the
        // old cached status.
        mGeofenceLocationStatus = LocationStatus.UNKNOWN;
    }

    static void clearGPSLocationPreference() {
        getPreference().edit().remove(Pref_GPSLocationStatus).apply();
        mGPSLocationStatus = LocationStatus.UNKNOWN;
    }

    public static void clearLocationPreference() {
        getPreference().edit().remove(Pref_LastLocationStatus)
                .remove(Pref_GeofenceLocationStatus)
                .remove(Pref_GPSLocationStatus).apply();
        mLastLocationStatus = LocationStatus.UNKNOWN;
        mGeofenceLocationStatus = LocationStatus.UNKNOWN;
        mGPSLocationStatus = LocationStatus.UNKNOWN;
    }

    public static void clearPreference() {
        SLog.INSTANCE.d(LogCategory.HomeMode, "clear old home mode preference", null);
        getPreference().edit().clear().apply();
        mLastLocationStatus = LocationStatus.UNKNOWN;
        mGeofenceLocationStatus = LocationStatus.UNKNOWN;
        mGPSLocationStatus = LocationStatus.UNKNOWN;

        // Setting the cache to null makes the next isBinding call read the value from PrefUtils
        // again.
        mBinding = null;
        mLatitude = null;
        mLongitude = null;
        mRadius = null;
        mWifiSSID = null;
    }

    /**
     * Only GPS and GEOFENCE have a stored status; any other trigger type yields false, even when
     * the status asked about is UNKNOWN.
     */
    static boolean isSameStatus(TriggerType type, LocationStatus status) {
        switch (type) {
            case GPS: return getGPSLocationStatus() == status;
            case GEOFENCE: return getGeofenceLocationStatus() == status;
            default: return false;
        }
    }

    static LocationStatus getLastLocationStatus() {
        if (mLastLocationStatus == LocationStatus.UNKNOWN) {
            // Statuses are stored as enum ordinals, so reordering LocationStatus changes what
            // stored values mean, and an ordinal past the end of values() throws
            // ArrayIndexOutOfBoundsException.
            int index = getPreference().getInt(Pref_LastLocationStatus, LocationStatus.UNKNOWN.ordinal());
            mLastLocationStatus = LocationStatus.values()[index];
        }
        return mLastLocationStatus;
    }

    static void setLastLocationStatus(LocationStatus status) {
        // The comparison goes through the getter, which loads the stored value first, so an
        // unchanged status causes no write or log even right after a process restart.
        if(getLastLocationStatus() == status) {
            return;
        }
        mLastLocationStatus = status;
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        getPreference().edit().putInt(Pref_LastLocationStatus, status.ordinal()).apply();
        SLog.INSTANCE.d(LogCategory.HomeMode,"Last location set to: " + mLastLocationStatus.name(), null);
    }

    static LocationStatus getGeofenceLocationStatus() {
        if (mGeofenceLocationStatus == LocationStatus.UNKNOWN) {
            int index = getPreference().getInt(Pref_GeofenceLocationStatus, LocationStatus.UNKNOWN.ordinal());
            mGeofenceLocationStatus = LocationStatus.values()[index];
        }
        return mGeofenceLocationStatus;
    }

    static void setGeofenceLocationStatus(LocationStatus status) {
        if(getGeofenceLocationStatus() == status) {
            return;
        }
        mGeofenceLocationStatus = status;
        getPreference().edit().putInt(Pref_GeofenceLocationStatus, status.ordinal()).apply();
        SLog.INSTANCE.d(LogCategory.HomeMode,"Geofence location set to: " + mGeofenceLocationStatus.name(), null);

    }

    static LocationStatus getGPSLocationStatus() {
        if (mGPSLocationStatus == LocationStatus.UNKNOWN) {
            int index = getPreference().getInt(Pref_GPSLocationStatus, LocationStatus.UNKNOWN.ordinal());
            mGPSLocationStatus = LocationStatus.values()[index];
        }
        return mGPSLocationStatus;
    }

    static void setGPSLocationStatus(LocationStatus status) {
        if(getGPSLocationStatus() == status) {
            return;
        }
        mGPSLocationStatus = status;
        getPreference().edit().putInt(Pref_GPSLocationStatus, status.ordinal()).apply();
        SLog.INSTANCE.d(LogCategory.HomeMode,"GPS location set to: " + mGPSLocationStatus.name(), null);

    }

    /******************************************
    Setting methods
     ******************************************/
    public static boolean isBinding() {
        if(mBinding == null) {
            // Read from PrefUtils, not from this class's preferences file.
            mBinding = PrefUtils.isHomeModeAutoSwitchEnabled();
        }
        return mBinding;
    }

    public static void setBinding(boolean binding) {
        // A null cache counts as a change, so the first call always runs the side effects, even if
        // PrefUtils already holds the same value.
        if(mBinding == null || mBinding != binding) {
            mBinding = binding;
            SLog.INSTANCE.d(LogCategory.HomeMode,"Device binding: " + binding, null);
            // mBinding is updated first, so isBinding already returns the new value while
            // monitoring restarts.
            GeoLocationManager.getInstance().restartMonitoring();
            PrefUtils.setHomeModeAutoSwitchEnabled(binding);
            // The geofence switch follows binding only while isGeoFenceInitialized() is false;
            // after that, binding changes leave it untouched.
            if(!PrefUtils.isGeoFenceInitialized()) {
                PrefUtils.setGeoFenceEnabled(binding);
            }
        }
    }

    public static float getLatitude() {
        if(mLatitude == null) {
            // 0.0f is returned when nothing has been saved.
            mLatitude = getPreference().getFloat(Pref_GeofenceLatitude, 0.0f);
        }
        return mLatitude;
    }

    public static void setLatitude(float latitude) {
        // The cached Float is unboxed for a numeric compare, so setting the same value twice
        // writes only once.
        if(mLatitude != null && mLatitude == latitude) {
            return;
        }
        mLatitude = latitude;
        getPreference().edit().putFloat(Pref_GeofenceLatitude, latitude).apply();
        SLog.INSTANCE.d(LogCategory.HomeMode,"Latitude set to: " + latitude, null);
    }

    public static float getLongitude() {
        if(mLongitude == null) {
            mLongitude = getPreference().getFloat(Pref_GeofenceLongitude, 0.0f);
        }
        return mLongitude;
    }

    public static void setLongitude(float longitude) {
        if(mLongitude != null && mLongitude == longitude) {
            return;
        }
        mLongitude = longitude;
        getPreference().edit().putFloat(Pref_GeofenceLongitude, longitude).apply();
        SLog.INSTANCE.d(LogCategory.HomeMode,"Longitude set to: " + longitude, null);
    }

    public static int getRadius() {
        if(mRadius == null) {
            // The value is clamped on load as well, so a stored 30 is read as 100.
            mRadius = Math.max(getPreference().getInt(Pref_GeofenceRadius, DEFAULT_RADIUS), DEFAULT_RADIUS);
        }
        return mRadius;
    }

    public static void setRadius(int radius) {
        if(mRadius != null && mRadius == radius) {
            return;
        }
        // The cached value is clamped to at least 100 while the raw argument is saved; getRadius
        // clamps it again when it reloads.
        mRadius = radius < DEFAULT_RADIUS ? DEFAULT_RADIUS : radius;
        getPreference().edit().putInt(Pref_GeofenceRadius, radius).apply();
        SLog.INSTANCE.d(LogCategory.HomeMode,"Radius set to: " + radius, null);
    }

}

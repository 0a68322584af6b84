/*
 * Decides whether the device counts as at home for home mode, by combining a location signal with
 * an optional Wi-Fi check, and keeps Google Play location services registered to match.
 * restartMonitoring picks one mechanism: with high accuracy on, periodic fused location updates go
 * to GPSReceiver, and otherwise one circular geofence reports transitions to GeofenceReceiver.
 * updateLocationStatus takes a trigger type, stores a changed GPS or geofence result in
 * HomeModePrefUtils, and asks HomeModeManager to send an enter-home request.
 * getCurrentLocationStatus merges the stored result with the live Wi-Fi state.
 */
package com.zalvono.dscam.homemode;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.utils.HomeModeUtils;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.model.SVSManager;
import com.zalvono.svslib.core.util.SVSNetworkUtils;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslibx.log.SLog;

public class GeoLocationManager implements TagName {

    /**
     * getLocationRequest uses these intervals in GPS mode. triggerFusedLocationApi uses 30 s as
     * its expiry and a third of it, 10 s, as its interval.
     */
    private static final long LOCATION_INTERVAL_MS = 30000; // 30 sec
    private static final long LOCATION_FAST_INTERVAL_MS = 15000; // 15 sec

    private static final long UPDATE_DISTANCE_METER = 20; // 20M

    public enum LocationStatus {
        UNKNOWN,
        INSIDE,
        OUTSIDE;

        public boolean isSameStatus(boolean inside) {
            // With inside true only INSIDE matches, and with false only OUTSIDE matches. UNKNOWN
            // never matches either value.
            return inside && this == INSIDE || !inside && this == OUTSIDE;
        }
    }

    /**
     * Lazily created by getInstance. The public constructor can still make other instances, and
     * those do not share the geofence fields below.
     */
    private static GeoLocationManager instance = null;

    private final FusedLocationProviderClient mFusedLocationClient;
    /**
     * Created on the first geofence start. It is non-null whenever mGeofencePendingIntent is,
     * because only startGeofenceMonitoring builds that intent, and it does so after creating the
     * client.
     */
    private GeofencingClient mGeofencingClient;
    /**
     * Non-null only after geofences were added through this instance. stopGeofenceMonitoring
     * treats it as the sign that there is something to remove.
     */
    private PendingIntent mGeofencePendingIntent;

    public static GeoLocationManager getInstance() {
        if (instance == null) {
            instance = new GeoLocationManager();
        }
        return instance;
    }

    public GeoLocationManager() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(SVSManager.INSTANCE.getContext());
    }

    boolean isConnectToBindingWifi() {
        // If any of the three switches is off, the result is false. getWifiStatus then reports
        // OUTSIDE, not UNKNOWN, whenever the Wi-Fi preference itself is on.
        if (!HomeModeUtils.isGeofenceServiceEnabled()
                || !SVSPkgVersionUtils.INSTANCE.isSupportHomeModeWiFiEnhancement()
                || !PrefUtils.isGeofenceWiFiEnabled()) {
            return false;
        }

        return PrefUtils.getHomeModePairedWiFiSet().contains(SVSNetworkUtils.INSTANCE.getConnectedWifiSSID());
    }

    public void updateLastLocationStatus(boolean inside) {
        // Maps the boolean only to INSIDE or OUTSIDE, so this method never stores UNKNOWN.
        HomeModePrefUtils.setLastLocationStatus(inside ? LocationStatus.INSIDE : LocationStatus.OUTSIDE);
    }

    public void updateWiFiStatus() {
        // Without the geofence service or package support for the Wi-Fi enhancement, no request is
        // sent at all.
        if (!HomeModeUtils.isGeofenceServiceEnabled()
                || !SVSPkgVersionUtils.INSTANCE.isSupportHomeModeWiFiEnhancement()) {
            return;
        }
        if (PrefUtils.isGeofenceWiFiEnabled()) {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Current SSID = " + SVSNetworkUtils.INSTANCE.getConnectedWifiSSID() +
                    ", bind SSID = " + PrefUtils.getHomeModePairedWiFiSet(), null);
        }
        // A WIFI trigger is never deduplicated, so every call that reaches here sends an
        // enter-home request, whatever the Wi-Fi status is.
        updateLocationStatus(HomeModeManager.TriggerType.WIFI, getWifiStatus());
    }

    public void restartMonitoring() {
        SLog.INSTANCE.d(LogCategory.HomeMode, "Restart monitoring", null);
        // Both failure paths fall back to a full stop, which also stops the home mode service
        // instead of leaving an earlier registration running.
        if (!HomeModeUtils.isThisDeviceBinding()) {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Device is not binding", null);
            stopMonitoring();
            return;
        }
        if (HomeModeUtils.isGeoFencePermissionDisabled()) {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Fail to start geofence: no runtime permission", null);
            stopMonitoring();
            return;
        }
        startMonitoring();
    }

    public void stopMonitoring() {
        SLog.INSTANCE.d(LogCategory.HomeMode, "Stop monitoring", null);
        HomeModePrefUtils.clearLocationPreference();
        stopGPSMonitoring();
        stopGeofenceMonitoring();
        HomeModeManager.getInstance().stopHomeModeService();
    }

    LocationStatus getCurrentLocationStatus() {
        // Any INSIDE wins, then any OUTSIDE. For example, OUTSIDE location with INSIDE Wi-Fi gives
        // INSIDE, OUTSIDE with UNKNOWN gives OUTSIDE, and two UNKNOWN gives UNKNOWN.
        LocationStatus locationStatus = getLocationStatusBySetting();
        LocationStatus wifiStatus = getWifiStatus();

        if (locationStatus == LocationStatus.INSIDE || wifiStatus == LocationStatus.INSIDE) {
            return LocationStatus.INSIDE;
        } else if (locationStatus == LocationStatus.OUTSIDE || wifiStatus == LocationStatus.OUTSIDE) {
            return LocationStatus.OUTSIDE;
        }

        return LocationStatus.UNKNOWN;
    }

    LocationStatus getLocationStatusBySetting() {
        // Reads the same high-accuracy preference that startMonitoring uses to choose GPS or
        // geofence, so it returns the stored status of the active mechanism.
        if (PrefUtils.isGeoFenceEnabled()) {
            if (PrefUtils.isHighAccuracyEnabled()) {
                SLog.INSTANCE.e(LogCategory.HomeMode, "location on by gps: " + HomeModePrefUtils.getGPSLocationStatus().name(), null);
                return HomeModePrefUtils.getGPSLocationStatus();
            } else {
                SLog.INSTANCE.e(LogCategory.HomeMode, "location on by geo: " + HomeModePrefUtils.getGeofenceLocationStatus().name(), null);
                return HomeModePrefUtils.getGeofenceLocationStatus();
            }
        } else {
            SLog.INSTANCE.e(LogCategory.HomeMode, "location off", null);
            return LocationStatus.UNKNOWN;
        }
    }

    LocationStatus getWifiStatus() {
        // UNKNOWN here leaves the decision in getCurrentLocationStatus to the location source
        // alone.
        if (!PrefUtils.isGeofenceWiFiEnabled()) {
            return LocationStatus.UNKNOWN;
        }
        if (isConnectToBindingWifi()) {
            return LocationStatus.INSIDE;
        } else {
            return LocationStatus.OUTSIDE;
        }
    }

    void updateLocationStatus(HomeModeManager.TriggerType type, boolean insideFence) {
        updateLocationStatus(type, insideFence ? LocationStatus.INSIDE : LocationStatus.OUTSIDE);
    }

    void updateLocationStatus(HomeModeManager.TriggerType type, LocationStatus newStatus) {
        // WiFi status is not stored; it only triggers a new request
        if (type != HomeModeManager.TriggerType.WIFI) {
            if (HomeModePrefUtils.isSameStatus(type, newStatus)) {
                return;
            }

            SLog.INSTANCE.d(LogCategory.HomeMode, "Update " + type.name() + " status: " + newStatus.name(), null);
            switch (type) {
                case GEOFENCE:
                    HomeModePrefUtils.setGeofenceLocationStatus(newStatus);
                    break;
                case GPS:
                    HomeModePrefUtils.setGPSLocationStatus(newStatus);
                    break;
                default:
                    break;
            }
        }
        HomeModeManager.getInstance().sendEnterHomeRequest();
    }

    private void startMonitoring() {
        // Clears everything and stops both mechanisms first, so only one of GPS or geofence
        // monitoring is active after a restart.
        HomeModePrefUtils.clearLocationPreference();
        stopGPSMonitoring();
        stopGeofenceMonitoring();

        if (PrefUtils.isHighAccuracyEnabled()) {
            startGPSMonitoring();
        } else {
            startGeofenceMonitoring();
        }

        // Runs before the service starts, and it sends an enter-home request whenever the Wi-Fi
        // feature is available.
        updateWiFiStatus();
        HomeModeManager.getInstance().startHomeModeService();
    }

    private void startGPSMonitoring() {
        SLog.INSTANCE.d(LogCategory.HomeMode, "Start GPS monitoring", null);
        HomeModePrefUtils.clearGeofenceLocationPreference();
        updateLocation();
    }

    private void updateLocation() {
        if (HomeModeUtils.isGeoFencePermissionDisabled()) {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Cannot start geofence monitoring cause runtime permission", null);
            return;
        }
        // Updates are delivered to GPSReceiver through a PendingIntent rather than a callback held
        // here. stopGPSMonitoring removes them with an intent for the same receiver.
        mFusedLocationClient.requestLocationUpdates(getLocationRequest(), getGPSCallbackIntent());
    }

    private void startGeofenceMonitoring() {
        SLog.INSTANCE.d(LogCategory.HomeMode, "Start geofence monitoring", null);
        HomeModePrefUtils.clearGPSLocationPreference();

        if (HomeModeUtils.isGeoFencePermissionDisabled()) {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Cannot start geofence monitoring cause runtime permission", null);
            return;
        }

        if (mGeofencingClient == null) {
            mGeofencingClient = LocationServices.getGeofencingClient(App.getContext());
        }

        try {
            // A failed task reaches onGeofencePerformComplete through both listeners, so it is
            // logged twice. An exception thrown synchronously is logged in the catch and reported
            // once.
            mGeofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent())
                    .addOnCompleteListener(task -> onGeofencePerformComplete(task.isSuccessful(), task.getException()))
                    .addOnFailureListener(exception -> onGeofencePerformComplete(false, exception));
            triggerFusedLocationApi();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Add geo fence Exception", e);
            onGeofencePerformComplete(false, e);
        }
    }

    private void triggerFusedLocationApi() {
        if (HomeModeUtils.isGeoFencePermissionDisabled()) {
            return;
        }
        // Try to trigger geofence by manually update current location
        SLog.INSTANCE.d(LogCategory.HomeMode, "Trigger fused location update", null);
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(App.getContext());
        // Expires after 30 s with a 10 s interval. The callback removes itself after the first
        // result, so each call logs at most one update.
        client.requestLocationUpdates(
                new LocationRequest()
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        .setExpirationDuration(LOCATION_INTERVAL_MS)
                        .setInterval(LOCATION_INTERVAL_MS / 3),
                new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        SLog.INSTANCE.d(LogCategory.HomeMode, "Fused location updated", null);
                        client.removeLocationUpdates(this);
                    }
                },
                Looper.getMainLooper());
    }

    private void stopGPSMonitoring() {
        SLog.INSTANCE.d(LogCategory.HomeMode, "Stop GPS monitoring", null);
        mFusedLocationClient.removeLocationUpdates(getGPSCallbackIntent());
    }

    private void stopGeofenceMonitoring() {
        // Nothing was added by this instance, and mGeofencingClient may still be null.
        if (mGeofencePendingIntent == null) {
            return;
        }
        SLog.INSTANCE.d(LogCategory.HomeMode, "Stop geofence monitoring", null);
        mGeofencingClient
                .removeGeofences(getGeofencePendingIntent())
                .addOnCompleteListener(task -> onGeofencePerformComplete(task.isSuccessful(), task.getException()));
        // Cleared at once, before the asynchronous removal finishes, so the next start builds a
        // new PendingIntent.
        mGeofencePendingIntent = null;
    }

    private LocationRequest getLocationRequest() {
        return new LocationRequest()
                .setInterval(LOCATION_INTERVAL_MS)
                .setFastestInterval(LOCATION_FAST_INTERVAL_MS)
                .setSmallestDisplacement(UPDATE_DISTANCE_METER)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    private PendingIntent getGPSCallbackIntent() {
        return HomeModeUtils.getPendingIntent(new Intent(App.getContext(), GPSReceiver.class));
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // The initial triggers fire an enter or exit event right after registration, based on
        // where the device already is, rather than only on a later crossing.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofence(new Geofence.Builder()
                .setRequestId(getTagName())
                .setCircularRegion(HomeModePrefUtils.getLatitude(), HomeModePrefUtils.getLongitude(), HomeModePrefUtils.getRadius())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build());
        return builder.build();
    }

    private void onGeofencePerformComplete(boolean isSuccess, Exception exception) {
        // An unsuccessful task with a null exception logs nothing.
        if (isSuccess) {
            SLog.INSTANCE.d(LogCategory.HomeMode, "Geofence perform success", null);
        } else if (exception instanceof ApiException) {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Geofence perform error: " + GeofenceStatusCodes.getStatusCodeString(((ApiException) exception).getStatusCode()), null);
        } else if (exception != null) {
            SLog.INSTANCE.e(LogCategory.HomeMode, "Geofence perform error: ", exception);
        }
    }

    private PendingIntent getGeofencePendingIntent() {
        if (mGeofencePendingIntent == null) {
            mGeofencePendingIntent = HomeModeUtils.getPendingIntent(new Intent(App.getContext(), GeofenceReceiver.class));
        }
        return mGeofencePendingIntent;
    }
}

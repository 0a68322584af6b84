/*
 * Static helpers for the home-mode location feature, reading shared state from App's context,
 * HomeModePrefUtils and the privilege manager. The checks combine Google Play services
 * availability, the network location provider, location permissions and user privileges. The
 * binding and privilege checks return false first when SVSPkgVersionUtils reports no home-mode
 * support. Other helpers start an asynchronous location-settings check, turn stored coordinates
 * into a Location or an address line, build PendingIntents and a foreground notification, and
 * compare distances with a radius to decide whether the device is inside the region or should
 * report a new status.
 */
package com.zalvono.dscam.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.homemode.HomeModeManager;
import com.zalvono.dscam.homemode.HomeModePrefUtils;
import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.tasks.homemode.SrvHomeModeBindGeofenceTask;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.util.SVSStringUtils;
import com.zalvono.svslibx.log.SLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeModeUtils {
  /**
   * Distinct request codes from 1 to 7; a caller can pass one, for example as requestCodeOnFail to
   * showLocationEnableChecker.
   */
  public static final int REQUEST_CODE_LOCATION_MAP = 1;
  public static final int REQUEST_CODE_GEOFENCE_PERMISSION_LOCATION = 2;
  public static final int REQUEST_CODE_GEOFENCE_PERMISSION_WIFI = 3;
  public static final int REQUEST_CODE_GEOFENCE_LOCATION = 4;
  public static final int REQUEST_CODE_GPS_LOCATION = 5;
  public static final int REQUEST_CODE_HOME_LOCATION = 6;
  public static final int REQUEST_CODE_HOME_WIFI = 7;

  private static final String NOTIFICATION_CHANNEL_ID = "HomeModeChannel";
  /**
   * Location accuracy is in meters; isAccuracyReliable uses a strict comparison, so exactly 40
   * counts as unreliable.
   */
  private static final float LOCATION_ACCURACY_THRESHOLD = 40.0f;

  public static boolean isGooglePlayServicesAvailable(boolean withCheckApi) {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    int resultCode =
            googleApiAvailability.isGooglePlayServicesAvailable(App.getContext());
    // Play services must report SUCCESS. With withCheckApi true, the stored PrefUtils flag is also
    // required; with false, that flag is skipped.
    return resultCode == ConnectionResult.SUCCESS && (!withCheckApi || PrefUtils.isGoogleApiAvailable());
  }

  public static boolean isGooglePlayServicesAvailable() {
    return isGooglePlayServicesAvailable(false);
  }

  public static boolean isGeofenceServiceEnabled(){
    // isThisDeviceBinding already checks support, so this is true only when support is reported
    // and the stored binding flag is set.
    return SVSPkgVersionUtils.INSTANCE.isSupportHomeMode() && isThisDeviceBinding();
  }

  public static boolean isThisDeviceBinding(){
    if (!SVSPkgVersionUtils.INSTANCE.isSupportHomeMode()) {
      return false;
    }

    return HomeModePrefUtils.isBinding();
  }

  public static boolean isGeofenceSettingEnabled() {
    // Uses the Play services variant without the pref flag, and the full permission set, which
    // adds background location.
    return isGooglePlayServicesAvailable() && isNetworkLocationServiceEnabled() && !isGeoFencePermissionDisabled();
  }

  public static boolean hasBindingPrivilege(){
    if (!SVSPkgVersionUtils.INSTANCE.isSupportHomeMode()) {
      return false;
    }

    return BCPrivilegeManager.getUserPrivilege().getAllowHomeModeBind();
  }

  public static boolean hasManualSwitchPrivilege(){
    if (!SVSPkgVersionUtils.INSTANCE.isSupportHomeMode()) {
      return false;
    }

    return BCPrivilegeManager.getUserPrivilege().getAllowHomeModeSwitch();
  }

  public static boolean isCurCoordinateLegal(){
    // The point (0, 0) is treated as unset; if either coordinate is nonzero the check passes, so
    // latitude 0 with longitude 12 gives true.
    return HomeModePrefUtils.getLatitude() != 0 || HomeModePrefUtils.getLongitude() != 0;
  }

  public static boolean isNetworkLocationServiceEnabled() {
    LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
    if (locationManager == null) {
      return false;
    }

    // Only the network provider is checked; the GPS provider's state plays no part.
    return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  public static int getBindingDeviceCount() {
    return HomeModeManager.getInstance().getMobileDevices().length;
  }

  public static String getDetectionRadiusString(int radius, boolean blShowSuggested) {
    // Only a radius of exactly 100 with blShowSuggested gets the bracketed recommend string after
    // the number and the meters string; 150 gets no suffix.
    String radiusStr = radius + " " + App.getContext().getString(R.string.meters);
    if(radius == 100 && blShowSuggested) {
      radiusStr += " (" + SVSStringUtils.getString(R.string.recommend) + ")";
    }
    return radiusStr;
  }

  public static Set<String> getAllWifiInfo() {
    WifiManager wifiManager = (WifiManager) App.getContext().getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
    Set<String> wifiList = new HashSet<>();
    if (wifiManager != null) {
      // getScanResults returns the latest scan's results without starting a new scan. The set
      // drops duplicate SSIDs, null or empty ones are skipped, and a missing WifiManager or no
      // results yields an empty set.
      for (ScanResult scanResult : wifiManager.getScanResults()) {
        if (TextUtils.isEmpty(scanResult.SSID)) {
            continue;
        }
        wifiList.add(scanResult.SSID);
      }
    }

    return wifiList;
  }

  public static void showLocationEnableChecker(Activity activity,
                                                 OnSuccessListener<LocationSettingsResponse> successListener,
                                                 OnFailureListener failureListener,
                                                 int requestCodeOnFail) {
    LocationRequest mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
            .setAlwaysShow(true);

    SettingsClient client = LocationServices.getSettingsClient(activity);
    // The check runs asynchronously and reports through the listeners below, either of which may
    // be null. The failure listener is tied to the activity and is removed when that activity
    // stops.
    client.checkLocationSettings(builder.build())
            .addOnSuccessListener(locationSettingsResponse -> {
              if (successListener != null) {
                  successListener.onSuccess(locationSettingsResponse);
              }
            })
            .addOnFailureListener(activity, e -> {
              boolean isHandle = false;
              if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                try {
                  ResolvableApiException resolvable = (ResolvableApiException) e;
                  // Shows the system dialog for changing settings. Its outcome arrives in the
                  // activity's result callback under requestCodeOnFail, and failureListener is
                  // then skipped.
                  resolvable.startResolutionForResult(activity, requestCodeOnFail);
                  isHandle = true;
                } catch (IntentSender.SendIntentException e1) {
                  SLog.INSTANCE.e(LogCategory.HomeMode, "Start resolution Exception", e1);
                }
              }

              // failureListener runs for any other status code, and also when starting the
              // resolution threw.
              if (!isHandle && failureListener != null) {
                  failureListener.onFailure(e);
              }
            });
  }

  public static boolean isForegroundLocationPermissionDisabled() {
    return !SynoUtils.hasPermissions(getForegroundLocationPermission());
  }

  /**
   * Checks the full set, which adds ACCESS_BACKGROUND_LOCATION to the foreground pair; the
   * geofence checks use this set.
   */
  private static boolean isFullLocationPermissionDisabled() {
    return !SynoUtils.hasPermissions(getFullLocationPermission());
  }

  public static boolean isGeoFencePermissionDisabled() {
    return isFullLocationPermissionDisabled();
  }

  public static void updateBindingStatusToServer() {
    // A new task instance is made on each call, and nothing is returned to the caller.
    new SrvHomeModeBindGeofenceTask().execute();
  }

  private static String[] getForegroundLocationPermission() {
    return new String [] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
  }

  private static String[] getFullLocationPermission() {
    return new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };
  }

  public static String getAddressText(double latitude, double longitude) {
    try {
      Geocoder geocoder = new Geocoder(App.getContext());
      // Asks for at most one result and returns its first address line; this call runs
      // synchronously on the calling thread.
      List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);

      if (!addressList.isEmpty()) {
          return addressList.get(0).getAddressLine(0);
      }
    } catch (Exception e) {
      // Any exception, such as a geocoder I/O failure, is logged and falls through to the empty
      // string.
      SLog.INSTANCE.e(LogCategory.HomeMode, "Get address Exception", e);
    }

    return "";
  }

  public static Location getHomeLocation() {
    // The provider name is left empty, and only latitude and longitude are set, both taken from
    // the stored preferences.
    Location homeLocation = new Location("");
    homeLocation.setLatitude(HomeModePrefUtils.getLatitude());
    homeLocation.setLongitude(HomeModePrefUtils.getLongitude());
    return homeLocation;
  }

  public static PendingIntent getPendingIntent(Intent intent) {
  /*
    Android 12+ requires a mutability flag; FLAG_MUTABLE is used there.
  */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // Request code 0 with FLAG_UPDATE_CURRENT means a later call with an equal intent reuses the
      // same PendingIntent and replaces its extras.
      return PendingIntent.getBroadcast(App.getContext(), 0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    } else {
      return PendingIntent.getBroadcast(App.getContext(), 0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT);
    }
  }

  public static Notification getForegroundNotification() {
    NotificationCompat.Builder notificationBuilder = new NotificationCompat
            .Builder(App.getContext(), NOTIFICATION_CHANNEL_ID)
            .setColor(SynoUtils.getColor(R.color.homemode_service_notification_bg))
            .setColorized(true)
            .setContentTitle(SVSStringUtils.getString(R.string.str_homemode_notification_title))
            .setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(SVSStringUtils.getString(R.string.str_homemode_notification_title))
                    .bigText(SVSStringUtils.getString(R.string.str_homemode_notification_hint))
                    .setSummaryText(SVSStringUtils.getString(R.string.str_homemode_notification_summary))
            )
            .setShowWhen(false)
            .setSmallIcon(R.drawable.notification_gps)
            .setPriority(NotificationCompat.PRIORITY_HIGH);

    // Create the Notification channel
    NotificationManager notificationManager =
            (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    // Creating a channel whose id already exists keeps that channel and any importance the user
    // set, so repeat calls do not reset it. On Android 8 and above, the channel's minimal
    // importance, not the builder's high priority, governs how the notification shows.
    if (notificationManager != null) {
      NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
              SVSStringUtils.getString(R.string.str_geofence_channel_name),
              NotificationManager.IMPORTANCE_MIN);
      notificationManager.createNotificationChannel(notificationChannel);
    }

    // Add Action
    notificationBuilder.addAction(
            R.drawable.bc_ic_status_beecam,
            SVSStringUtils.getString(R.string.str_go_to_setting_page),
            getSettingsPagePendingIntent()
    );

    return notificationBuilder.build();
  }

  private static PendingIntent getSettingsPagePendingIntent() {
    // Builds the target of the notification's action button: this app's own notification settings
    // page.
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
    intent.putExtra(Settings.EXTRA_APP_PACKAGE, App.getContext().getPackageName());

  /*
    Android 12+ requires a mutability flag; FLAG_IMMUTABLE is used there.
  */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      return PendingIntent.getActivity(App.getContext(), 0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      return PendingIntent.getActivity(App.getContext(), 0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT);
    }
  }

  public static boolean isAccuracyReliable(float accuracy) {
    return accuracy < LOCATION_ACCURACY_THRESHOLD;
  }

  public static boolean isInsideRegion(float distanceFromHome, int radius) {
    // The boundary counts as inside, so 100 m from home with radius 100 gives true.
    return distanceFromHome <= radius;
  }

  public static boolean needUpdateStatus(float movedDistance, int radius) {
    // True outside the band between 80% and 120% of the radius. With radius 100, distances of 70
    // and 130 give true and 90 gives false, so distances near the boundary report no change.
    return movedDistance <= radius * 0.8 || movedDistance >= radius * 1.2;
  }
}

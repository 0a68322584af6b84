/*
 * Turns location updates from Play services into the GPS trigger's home mode status. Each
 * broadcast that carries a location starts the home mode service. Its last location is then
 * checked. Fixes with unreliable accuracy are dropped. If high accuracy is turned off, UNKNOWN is
 * reported. Otherwise the distance to the saved home location is compared with the radius to
 * decide inside or outside.
 */
package com.zalvono.dscam.homemode

import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.LocationResult
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.receivers.BroadcastReceiverWithLog
import com.zalvono.dscam.utils.HomeModeUtils
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.svslibx.log.SLog

class GPSReceiver : BroadcastReceiverWithLog() {
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        intent?.let {
            // Intents without a location result give null here, so those broadcasts are ignored.
            val result = LocationResult.extractResult(it)
            val location = result?.let { it.lastLocation }
            location?.let {
                HomeModeManager.getInstance().startHomeModeService()
                updateLastLocation(it)
            }
        }
    }

    private fun updateLastLocation(location: Location) {
        SLog.d(LogCategory.HomeMode, "location update: accuracy=${location.accuracy}, latitude=${location.latitude}, longitude=${location.longitude}, time=${location.time}")
        // The accuracy check runs before the setting check, so a poor fix reports nothing, not
        // even UNKNOWN.
        if (HomeModeUtils.isAccuracyReliable(location.accuracy)) {
            // distanceTo returns metres; for example, 123.456 is logged as 123.5.
            val distance = HomeModeUtils.getHomeLocation().distanceTo(location)
            val radius = HomeModePrefUtils.getRadius()
            if (!PrefUtils.isHighAccuracyEnabled()) {
                SLog.d(LogCategory.HomeMode, "GPS disabled")
                GeoLocationManager.getInstance().updateLocationStatus(HomeModeManager.TriggerType.GPS, GeoLocationManager.LocationStatus.UNKNOWN)
                return
            }

            val isInsideRegion = HomeModeUtils.isInsideRegion(distance, radius)
            val displayDistance = "%.1f".format(distance)
            SLog.d(LogCategory.HomeMode, "distance/radius = $displayDistance / $radius, inside = $isInsideRegion")

            // A status is only sent when needUpdateStatus allows it for this distance and radius;
            // otherwise the previous status stays.
            if (HomeModeUtils.needUpdateStatus(distance, radius)) {
                SLog.d(LogCategory.HomeMode, "Need to update status")
                val locationStatus = isInsideRegion

                GeoLocationManager.getInstance().updateLocationStatus(HomeModeManager.TriggerType.GPS, locationStatus)
            }
        }
    }
}

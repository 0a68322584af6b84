/*
 * Turns geofence transition broadcasts into the GEOFENCE trigger's home mode status. The home mode
 * service starts for any parsed event, even one with an error, before the error check returns.
 * When geofencing is enabled, ENTER and DWELL count as inside and any other transition counts as
 * outside. When it is disabled, UNKNOWN is reported.
 */
package com.zalvono.dscam.homemode

import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.receivers.BroadcastReceiverWithLog
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.svslibx.log.SLog

class GeofenceReceiver : BroadcastReceiverWithLog() {
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        intent?.let {
            // fromIntent can return null, and in that case the broadcast is ignored.
            val geofencingEvent = GeofencingEvent.fromIntent(it)
            geofencingEvent?.let {
                HomeModeManager.getInstance().startHomeModeService()

                if (it.hasError()) {
                    SLog.e(LogCategory.HomeMode, "onHandleIntent error")
                    return
                }

                if (PrefUtils.isGeoFenceEnabled()) {
                    // For example, an EXIT transition gives false here and reports outside.
                    val insideArea = it.geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                            it.geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL

                    SLog.d(LogCategory.HomeMode, "Geofence region: ${if (insideArea) "inside" else "outside"}")
                    GeoLocationManager.getInstance().updateLocationStatus(HomeModeManager.TriggerType.GEOFENCE, insideArea)
                } else {
                    SLog.d(LogCategory.HomeMode, "Geofence disabled")
                    GeoLocationManager.getInstance().updateLocationStatus(HomeModeManager.TriggerType.GEOFENCE, GeoLocationManager.LocationStatus.UNKNOWN)
                }
            }
        }
    }
}

/*
 * Once the device finishes booting, this receiver restarts geofence monitoring, but only when this
 * device is bound to home mode. Other broadcast actions are only logged by the parent class.
 */
package com.zalvono.dscam.receivers

import android.content.Context
import android.content.Intent
import com.zalvono.dscam.homemode.GeoLocationManager
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.utils.HomeModeUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog

class BootReceiver : BroadcastReceiverWithLog(), TagName {

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            SLog.d(LogCategory.Receiver, "Trigger by device boot")
            // Only a bound device restarts monitoring. Otherwise the boot is just logged.
            if (HomeModeUtils.isThisDeviceBinding()) {
                SLog.i(LogCategory.Receiver,"Device boot, start geofence monitoring")
                GeoLocationManager.getInstance().restartMonitoring()
            }
            else {
                SLog.d(LogCategory.Receiver,"Device is not binding home mode")
            }
        }
    }
}

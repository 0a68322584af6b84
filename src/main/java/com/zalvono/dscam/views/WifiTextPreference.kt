/*
 * Shows a Wi‑Fi access point as a preference row. Assigning data sets the SSID as the title,
 * chooses a signal-strength start icon from the RSSI, and sets a certificate end icon for secured
 * networks unless customEndIcon is set.
 */
package com.zalvono.dscam.views

import android.content.Context
import androidx.core.content.ContextCompat
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.ApDisplayInfo
import com.zalvono.dscam.camera.add.wireless.SecurityMode

class WifiTextPreference : DecorateTextPreference {

    var data: ApDisplayInfo? = null
        set(value) {
            field = value
            title = value?.ssid ?: ""
            value?.let {
                // RSSI −45 gives three bars, −60 two bars, and −70 one bar, since the bounds are
                // strict greater-than tests. A null value leaves the start icon unchanged.
                startIconId = when {
                    it.rssi > RSSI_STRONG_LOWER_BOUND -> R.drawable.bc_ic_wifi_3bar
                    it.rssi > RSSI_MEDIUM_LOWER_BOUND -> R.drawable.bc_ic_wifi_2bar
                    else -> R.drawable.bc_ic_wifi_1bar
                }
            }
            // A null value is not None, so the certificate icon is still set when data is null and
            // customEndIcon is false.
            endIconId = if (!customEndIcon && !listOf(SecurityMode.None).contains(value?.security)) R.drawable.bc_ic_certificate else 0
            notifyChanged()
        }

    /**
     * Takes effect only on the next assignment of data.
     */
    var customEndIcon = false

    constructor(context: Context) : super(context) {
        startIconId = R.drawable.bc_ic_wifi_3bar
        startIconColorStateList = ContextCompat.getColorStateList(context, R.color.LC6)
    }

    companion object {
        private const val RSSI_STRONG_LOWER_BOUND = -50
        private const val RSSI_MEDIUM_LOWER_BOUND = -70
    }
}

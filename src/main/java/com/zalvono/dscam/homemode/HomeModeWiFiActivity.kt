/*
 * Hosts HomeModeWiFiPreferenceFragment under the Wi-Fi geofence title and forwards window focus
 * changes to it. Nothing is forwarded when the child fragment is absent or of another type.
 */
package com.zalvono.dscam.homemode

import com.zalvono.dscam.R
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class HomeModeWiFiActivity : SVSBaseActivity() {
    override val titleResId = R.string.geofence_wifi
    override val childFragmentClass = HomeModeWiFiPreferenceFragment::class.java

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val fragment = getChildFragment() as? HomeModeWiFiPreferenceFragment
        fragment?.onWindowsFocusChanged(hasFocus)
    }
}

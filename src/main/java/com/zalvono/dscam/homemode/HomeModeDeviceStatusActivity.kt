/*
 * Activity shell that shows the home mode device status preference fragment under the device
 * status title.
 */
package com.zalvono.dscam.homemode

import com.zalvono.dscam.R
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class HomeModeDeviceStatusActivity : SVSBaseActivity() {
    override val titleResId: Int = R.string.device_status_title
    override val childFragmentClass = HomeModeDeviceStatusPreferenceFragment::class.java
}

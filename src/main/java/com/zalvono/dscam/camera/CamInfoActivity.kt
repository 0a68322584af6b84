/*
 * Screen that shows camera details by hosting CamInfoFragment under the camera-info title.
 */
package com.zalvono.dscam.camera

import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamBaseActivity

class CamInfoActivity : SVSCamBaseActivity() {
    override val titleResId: Int = R.string.str_camera_info

    override val childFragmentClass = CamInfoFragment::class.java
}

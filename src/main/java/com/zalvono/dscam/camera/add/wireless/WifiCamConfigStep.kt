/*
 * Maps each step of the wireless add flow to the fragment that shows it and the string resource
 * for its page title. get turns an int back into a step.
 */
package com.zalvono.dscam.camera.add.wireless

import androidx.fragment.app.Fragment

import com.zalvono.bee.cam.ui.addcamera.AddCameraFragment
import com.zalvono.bee.cam.ui.addcamera.FailedToAddCameraFragment
import com.zalvono.bee.cam.ui.addcamera.RetentionDaysFragment
import com.zalvono.dscam.R
import com.zalvono.svslib.core.util.Common

enum class WifiCamConfigStep(
    val fragmentClass: Class<out Fragment>,
    val titleResId: Int
) {
    /**
     * Declaration order sets each step's ordinal.
     */
    SEARCH_LIST(WifiCamSearchListFragment::class.java, R.string.add_camera_list_page_title),
    WIFI_LIST(SynoCamWifiSelectFragment::class.java, R.string.add_camera_select_wifi_page_title),
    CAMERA_SETTINGS(AddCameraFragment::class.java, R.string.add_camera_settings_page_title),
    RETENTION_DAYS(RetentionDaysFragment::class.java, R.string.add_camera_retention_days_page_title),
    FAILED_TO_ADD_CAMERA(FailedToAddCameraFragment::class.java, R.string.add_camera_failure_page_title);

    companion object {
        /**
         * Delegates the int lookup to Common.getEnum, passing WIFI_LIST as the second argument.
         */
        fun get(type: Int): WifiCamConfigStep {
            return Common.getEnum(type, WIFI_LIST)
        }
    }
}

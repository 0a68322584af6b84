/*
 * Asks the user to change battery optimization in the setup flow. The positive button opens the
 * optimization settings through BatteryOptimizationHelper, and the negative button offers "not
 * now" with base-dialog handling.
 */
package com.zalvono.bee.cam.ui.fti.battery

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.battery.BatteryOptimizationHelper
import com.zalvono.bee.cam.ui.fti.FtiDialogFragment

class BatteryOptimizationDialogFragment
    : FtiDialogFragment() {

    override fun getTitleText(): String =
        getString(R.string.wizard_battery_optimize_title)

    override fun getDescriptionText(): String =
        getString(R.string.wizard_battery_optimize_desc)

    override fun getImageResourceId(): Int = R.drawable.bc_img_battery_optimization

    override fun getPositiveButtonText(): String =
        getString(R.string.str_go_to_setting_page)

    // Does nothing when the fragment has no context, for example when it is not attached.
    override fun onPositiveButtonClick() {
        context
            ?.let { BatteryOptimizationHelper.openBatteryOptimizationSettings(it) }
    }

    override fun getNegativeButtonText(): String = getString(R.string.str_not_now)

    companion object {
        fun newInstance() = BatteryOptimizationDialogFragment()
    }
}

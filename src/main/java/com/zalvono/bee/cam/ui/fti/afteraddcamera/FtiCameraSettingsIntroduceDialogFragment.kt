/*
 * Introduces camera settings in the setup flow with a positive and a negative button. It supplies
 * only texts and an image, so click handling and results come from the base dialog.
 */
package com.zalvono.bee.cam.ui.fti.afteraddcamera

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.FtiDialogFragment

class FtiCameraSettingsIntroduceDialogFragment
    : FtiDialogFragment() {
    override fun getTitleText(): String = getString(R.string.wizard_camera_settings_dialog_title)

    override fun getDescriptionText(): String = getString(R.string.wizard_camera_settings_desc)

    override fun getImageResourceId(): Int = R.drawable.bc_img_camera_settings

    override fun getPositiveButtonText(): String = getString(R.string.str_go_now)

    override fun getNegativeButtonText(): String = getString(R.string.got_it)
}

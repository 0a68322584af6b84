/*
 * Announces that camera setup is complete, naming the camera in its title. It reuses the
 * camera-added description and success image. Unlike the camera-added dialog, it adds nothing to
 * the base result bundle.
 */
package com.zalvono.bee.cam.ui.fti.afteraddcamera

import androidx.core.os.bundleOf
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.FtiDialogFragment

class FtiCameraSetupCompletedDialogFragment
    : FtiDialogFragment() {

    // The title resource is a format string whose placeholder is filled with the camera name.
    // Without arguments from newInstance, this lookup throws IllegalArgumentException.
    override fun getTitleText(): String =
        getString(R.string.wizard_camera_setup_completed_dialog_title)
            .format(getCameraName())

    override fun getDescriptionText(): String =
        getString(R.string.wizard_camera_added_desc)

    override fun getImageResourceId(): Int = R.drawable.bc_img_success

    override fun getPositiveButtonText(): String = getString(R.string.str_explore_now)

    private fun getCameraName(): String {
        return arguments?.getString(CAMERA_NAME)
            ?: throw IllegalArgumentException("There are no camera name in arguments")
    }

    companion object {
        private const val CAMERA_NAME = "camera_name"

        fun newInstance(cameraName: String): FtiCameraSetupCompletedDialogFragment {
            return FtiCameraSetupCompletedDialogFragment().apply {
                arguments = bundleOf(
                    CAMERA_NAME to cameraName
                )
            }
        }
    }
}

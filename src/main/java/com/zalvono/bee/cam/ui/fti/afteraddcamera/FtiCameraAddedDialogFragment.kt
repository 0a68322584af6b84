/*
 * Confirms in the setup flow that a camera was added. It fills the base dialog's title,
 * description, image and button from resources, with the camera name inserted into the title. It
 * also adds the camera ID to the result bundle the base class builds. Both values come from the
 * arguments that newInstance sets.
 */
package com.zalvono.bee.cam.ui.fti.afteraddcamera

import android.os.Bundle
import androidx.core.os.bundleOf
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.FtiDialogFragment

class FtiCameraAddedDialogFragment
: FtiDialogFragment() {

    override fun getTitleText(): String =
        getString(R.string.wizard_camera_added_dialog_title)
            .format(getCameraName())

    override fun getDescriptionText(): String =
        getString(R.string.wizard_camera_added_desc)

    override fun getImageResourceId(): Int = R.drawable.bc_img_success

    override fun getPositiveButtonText(): String = getString(R.string.str_continue)

    // Adds to the base result rather than replacing it. The receiver reads the ID under the public
    // KEY_CAMERA_ID, while the name key stays private.
    override fun onFragmentResult(): Bundle = super.onFragmentResult().apply {
        putInt(KEY_CAMERA_ID, getCameraId())
    }

    private fun getCameraId(): Int {
        // Only a missing arguments bundle throws here. A bundle that lacks the ID key makes getInt
        // return 0.
        val args = arguments ?: throw IllegalArgumentException("There are no camera ID in arguments")
        return args.getInt(KEY_CAMERA_ID)
    }

    private fun getCameraName(): String {
        return arguments?.getString(KEY_CAMERA_NAME)
            ?: throw IllegalArgumentException("There are no camera name in arguments")
    }

    companion object {
        private const val KEY_CAMERA_NAME = "camera_name"

        const val KEY_CAMERA_ID = "camera_id"

        /**
         * The title and the result read both values back from these arguments, so building the
         * fragment any other way makes them throw.
         */
        fun newInstance(cameraId: Int, cameraName: String): FtiCameraAddedDialogFragment {
            return FtiCameraAddedDialogFragment().apply {
                arguments = bundleOf(
                    KEY_CAMERA_ID to cameraId,
                    KEY_CAMERA_NAME to cameraName
                )
            }
        }
    }
}

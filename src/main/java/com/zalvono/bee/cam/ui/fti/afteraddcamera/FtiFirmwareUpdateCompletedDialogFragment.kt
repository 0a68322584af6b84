/*
 * Announces a finished firmware update using fixed resources. It hands back the camera ID it was
 * created with by adding it to the base dialog's result bundle, so the receiver knows which camera
 * the update was for.
 */
package com.zalvono.bee.cam.ui.fti.afteraddcamera

import android.os.Bundle
import androidx.core.os.bundleOf
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.FtiDialogFragment

class FtiFirmwareUpdateCompletedDialogFragment
: FtiDialogFragment() {

    override fun getTitleText(): String =
        getString(R.string.wizard_firmware_update_dialog_title)

    override fun getDescriptionText(): String =
        getString(R.string.wizard_firmware_update_desc)

    override fun getImageResourceId(): Int = R.drawable.bc_img_success

    override fun getPositiveButtonText(): String = getString(R.string.str_continue)

    // Callers read the ID under KEY_CAMERA_ID, whose value matches the camera-added dialog's key.
    override fun onFragmentResult(): Bundle = super.onFragmentResult().apply {
        putInt(KEY_CAMERA_ID, getCameraId())
    }

    private fun getCameraId(): Int {
        // Only null arguments throw. A missing key gives 0 from getInt.
        val args = arguments ?: throw IllegalArgumentException("There are no camera ID in arguments")
        return args.getInt(KEY_CAMERA_ID)
    }

    companion object {
        const val KEY_CAMERA_ID = "camera_id"

        fun newInstance(cameraId: Int): FtiFirmwareUpdateCompletedDialogFragment {
            return FtiFirmwareUpdateCompletedDialogFragment().apply {
                arguments = bundleOf(
                    KEY_CAMERA_ID to cameraId
                )
            }
        }
    }
}

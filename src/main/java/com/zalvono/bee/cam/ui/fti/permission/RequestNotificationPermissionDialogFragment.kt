/*
 * A dialog fragment that explains the notification permission and, on Continue, has the host
 * activity request POST_NOTIFICATIONS using the request code that newInstance stored in its
 * arguments. It fills in the same base-class hooks as the Bluetooth prompt, with notification text
 * and image.
 */
package com.zalvono.bee.cam.ui.fti.permission

import android.Manifest
import android.os.Bundle
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.FtiDialogFragment

class RequestNotificationPermissionDialogFragment : FtiDialogFragment() {

    /**
     * POST_NOTIFICATIONS is a runtime permission from Android 13 (API 33).
     */
    private val notificationPermissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

    override fun getTitleText(): String {
        return getString(R.string.wizard_notification_dialog_title)
    }

    override fun getDescriptionText(): String {
        return getString(R.string.wizard_notification_desc)
    }

    override fun getPositiveButtonText(): String {
        return getString(R.string.str_continue)
    }

    override fun onPositiveButtonClick() {
        requestPermissions(notificationPermissions)
    }

    private fun requestPermissions(permissions: Array<String>) {
        // The result is delivered to the activity's onRequestPermissionsResult under the code from
        // the arguments.
        requireActivity().requestPermissions(permissions, getRequestPermissionCode())
    }

    private fun getRequestPermissionCode(): Int {
        // A missing arguments bundle throws here, but a bundle without the key gives 0.
        return arguments?.getInt(REQUEST_PERMISSION_CODE)
            ?: throw IllegalArgumentException("There are no request permission code in arguments")
    }

    override fun getImageResourceId(): Int {
        return R.drawable.bc_img_notification
    }

    companion object {

        private const val REQUEST_PERMISSION_CODE = "request_permission_code"

        /**
         * The code goes into the arguments so it survives fragment recreation.
         */
        fun newInstance(requestPermissionCode: Int): RequestNotificationPermissionDialogFragment {
            val dialog = RequestNotificationPermissionDialogFragment()
            val args = Bundle()
            args.putInt(REQUEST_PERMISSION_CODE, requestPermissionCode)
            dialog.arguments = args
            return dialog
        }
    }
}

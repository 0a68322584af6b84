/*
 * A dialog fragment that explains why Bluetooth scanning permissions are needed and, on Continue,
 * asks the host activity to request them. It fills in the base class's title, description, button,
 * image and click hooks. Create it through newInstance, which puts the request code in its
 * arguments so the activity can match the permission result to this prompt.
 */
package com.zalvono.bee.cam.ui.fti.permission

import android.os.Build
import android.os.Bundle
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.FtiDialogFragment
import com.zalvono.svslib.bleconnector.BleScanner

class RequestBleScanPermissionDialogFragment : FtiDialogFragment() {

    /**
     * The permission list comes from BleScanner and is fetched when the fragment instance is
     * constructed.
     */
    private val blePermissions = BleScanner.getBluetoothPermissions()

    override fun getTitleText(): String {
        // From Android 12 (API 31, S) Bluetooth scanning uses the Nearby devices permission, and
        // before that it needs location. The title and description therefore switch on the same
        // version check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getString(R.string.wizard_nearby_devices_dialog_title)
        } else {
            getString(R.string.wizard_location_dialog_title)
        }
    }

    override fun getDescriptionText(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getString(R.string.wizard_nearby_devices_dialog_desc)
        } else {
            getString(R.string.wizard_location_dialog_desc)
        }
    }

    override fun getPositiveButtonText(): String {
        return getString(R.string.str_continue)
    }

    override fun onPositiveButtonClick() {
        requestPermissions(blePermissions)
    }

    private fun requestPermissions(permissions: Array<String>) {
        // The request goes through the activity, so the result arrives in the activity's
        // onRequestPermissionsResult, not in this fragment.
        requireActivity().requestPermissions(permissions, getRequestPermissionCode())
    }

    private fun getRequestPermissionCode(): Int {
        // This throws only when there is no arguments bundle at all. A bundle without the key
        // makes getInt return 0.
        return arguments?.getInt(REQUEST_PERMISSION_CODE)
            ?: throw IllegalArgumentException("There are no request permission code in arguments")
    }

    override fun getImageResourceId(): Int {
        return R.drawable.bc_img_bluetooth_permission
    }

    companion object {

        private const val REQUEST_PERMISSION_CODE = "request_permission_code"

        /**
         * Keeping the code in the arguments bundle lets it survive when the framework recreates
         * the fragment.
         */
        fun newInstance(requestPermissionCode: Int): RequestBleScanPermissionDialogFragment {
            val dialog = RequestBleScanPermissionDialogFragment()
            val args = Bundle()
            args.putInt(REQUEST_PERMISSION_CODE, requestPermissionCode)
            dialog.arguments = args
            return dialog
        }
    }
}

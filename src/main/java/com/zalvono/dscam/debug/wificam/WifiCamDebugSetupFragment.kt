/*
 * Shows a test-connection view and, on each resume, asks the activity-scoped view model to check
 * the camera, then prompts the user based on what it finds. A camera without debug AP mode gets a
 * dialog whose only button finishes the activity. A supported camera that the phone isn't
 * connected to by Wi-Fi gets a dialog that opens the system Wi-Fi settings; cancelling it finishes
 * the activity. Dialog references are kept in fields so repeated resumes don't stack copies, and
 * onDestroyView dismisses them.
 */
package com.zalvono.dscam.debug.wificam

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.TestConnectionUIHelper
import com.zalvono.dscam.fragments.FragmentWithLifecycleLog
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class WifiCamDebugSetupFragment : FragmentWithLifecycleLog() {

    /**
     * Shared with the host activity, so flags such as the camera's AP-mode state outlive this
     * fragment's view and repeated resumes.
     */
    private val viewModel by activityViewModels<WifiCamDebugSetupViewModel>()

    private var noSupportDebugApModeDialog: AlertDialog? = null
    private var wifiConnectDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return TestConnectionUIHelper.createTestConnectionView(context)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the Wi-Fi settings screen triggers a fresh
        // check.
        lifecycleScope.launch {
            val context = requireContext()
            viewModel.checkConnection(viewLifecycleOwner, context)
            try {
                // Throws if the scope was cancelled while checkConnection suspended, so no dialog
                // is shown for a destroyed fragment; the catch below receives that exception too.
                ensureActive()

                // Lack of support is checked first; the Wi-Fi prompt only appears for a supported
                // camera whose SSID didn't match.
                if (!viewModel.isCamSupportDebugApMode) {
                    showNoSupportDebugApModeDialog()
                } else if (!viewModel.isConnectToCamWifi) {
                    showWifiConnectDialog()
                }
            } catch (e: Exception) {
                SLog.e(LogCategory.SynoWifiCam, "checkConnection failed", e)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialogs are built on the activity, so they are dismissed and their references
        // cleared here, letting a later view show fresh ones.
        dismissNoSupportDebugApModeDialog()
        dismissWifiConnectDialog()
    }

    private fun showNoSupportDebugApModeDialog() {
        // onResume can run many times while a dialog is open; this guard prevents a second copy.
        if (noSupportDebugApModeDialog?.isShowing == true) {
            // already shown
            return
        }
        // Not cancellable, so OK is the only way out, and it finishes the activity.
        noSupportDebugApModeDialog = AlertDialog.Builder(requireActivity())
            .setMessage(R.string.debug_wifi_cam_unsupported)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                requireActivity().finish()
            }.show()
    }

    private fun dismissNoSupportDebugApModeDialog() {
        noSupportDebugApModeDialog?.dismiss()
        noSupportDebugApModeDialog = null
    }

    private fun showWifiConnectDialog() {
        if (wifiConnectDialog?.isShowing == true) {
            // already shown
            return
        }
        val context = requireContext()
        // Fills the instruction text with the expected SSID pattern from the view model.
        val message = R.string.debug_wifi_cam_instruction.synoStr(context, viewModel.targetSSID)
        wifiConnectDialog = AlertDialog.Builder(requireActivity())
            .setMessage(message)
            .setCancelable(true)
            .setOnCancelListener {
                // Back or an outside tap ends the flow, but the Connect button does not; it leaves
                // the activity open, and the next resume re-checks.
                requireActivity().finish()
            }
            .setPositiveButton(R.string.str_connect) { _, _ ->
                startActivity(Intent("android.settings.WIFI_SETTINGS"))
            }.show()
    }

    private fun dismissWifiConnectDialog() {
        wifiConnectDialog?.dismiss()
        wifiConnectDialog = null
    }

}

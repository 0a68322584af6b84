/*
 * Screen for activating new cameras that hosts an activation list fragment. It takes its title,
 * button text and footer from the shared view model's activation and auth counts. Pressing next
 * checks that the passwords match, sends the activation request, then moves the view model to the
 * next page. Leaving the screen clears the entered credentials.
 */
package com.zalvono.dscam.cameraadd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.FragmentCameraNewDeviceBinding
import com.zalvono.svslib.core.util.synoStr
import kotlinx.coroutines.launch

class CameraAddActivateFragment : CameraAddBaseFragment() {

    private val binding: FragmentCameraNewDeviceBinding by lazy {
        FragmentCameraNewDeviceBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        return binding.root
    }

    override val childFragment: CameraAddActivateListFragment by lazy {
        CameraAddActivateListFragment()
    }

    override val childFragmentContainer: Int = R.id.camera_list_container

    override val title: CharSequence
        get() {
            return R.string.activate_cameras.synoStr(
                requireContext(),
                viewModel.activateViewModel.needActivateCameraSize.toString()
            )
        }

    override val nextStepText: String
        get() = getString(R.string.activate_all_cameras)

    /**
     * Returns null, meaning no footer, when no camera needs authorization; for example, a count of
     * 2 gives a continue-to-auth line containing "2".
     */
    override val footerText: CharSequence?
        get() {
            val availableCameraSize = viewModel.authViewModel.needAuthCameraSize
            return if (availableCameraSize > 0) {
                R.string.continue_to_auth.synoStr(requireContext(), availableCameraSize.toString())
            } else {
                null
            }
        }

    /**
     * Credentials are cleared before the base class handles leaving.
     */
    override fun onLeave() {
        viewModel.activateViewModel.clearCredential()
        super.onLeave()
    }

    override fun enterNextPage() {
        // On a mismatch only the alert shows, nothing is sent and the page stays.
        if (!viewModel.activateViewModel.isPasswordConsistent) {
            showInconsistentAlert()
            return
        }
        isLoading = true
        // Runs in the fragment's lifecycle scope, so it is cancelled if that lifecycle is
        // destroyed first; nextPage runs only after sendActivateApi returns.
        lifecycleScope.launch {
            viewModel.activateViewModel.sendActivateApi()
            isLoading = false

            viewModel.nextPage(true)
        }
    }

    private fun showInconsistentAlert(): AlertDialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.str_passwd_mismatch)
            .setMessage(R.string.error_repswd)
            .setPositiveButton(R.string.str_ok, null)
            .setCancelable(false)
            .show()
    }

}

/*
 * Runs the step of the camera-add flow that authenticates cameras. It shows a count-based title
 * and a footer link, and hosts the list fragment in the camera list container. On the next step it
 * sends the auth request, then compares how many cameras still need authentication with the count
 * taken before the request. From that comparison it either advances, asks the user to retry, or
 * reports partial success.
 */
package com.zalvono.dscam.cameraadd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.FragmentCameraAuthenticateBinding
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.utils.SVSUiUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class CameraAddAuthenticateFragment : CameraAddBaseFragment() {
    private val binding by lazy { FragmentCameraAuthenticateBinding.inflate(layoutInflater) }

    /**
     * Lazy, so every read of childFragment returns this same instance.
     */
    private val authenticateListFragment by lazy { CameraAddAuthenticateListFragment() }

    /**
     * Read again whenever updateTitle runs, so it reflects the current needAuthCameraSize.
     */
    override val title: CharSequence get() = R.string.authenticate_cameras.synoStr(
        requireContext(),
        viewModel.authViewModel.needAuthCameraSize.toString()
    )

    override val nextStepText: String get() = getString(R.string.authenticate)

    /**
     * The label reads auth_later once any authentication has succeeded, otherwise skip_this_step.
     * Either link calls nextPage(true) without sending any credentials.
     */
    override val footerText: CharSequence get() {
        val text = getString(
            if (viewModel.authViewModel.haveAuthSucceeded) {
                R.string.auth_later
            } else {
                R.string.skip_this_step
            }
        )
        return SVSUiUtils.createClickableLink(text) {
            viewModel.nextPage(true)
        }
    }

    private val childFragmentContainerId = R.id.camera_list_container

    override val childFragment: CameraAddAuthenticateListFragment get() {
        return authenticateListFragment
    }

    override val childFragmentContainer get() = childFragmentContainerId

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        return binding.root
    }

    override fun enterNextPage() {
        isLoading = true
        // Captured before the request so the size read afterwards can be compared with it.
        val preAuthCameraNum = viewModel.authViewModel.needAuthCameraSize
        lifecycleScope.launch {
            viewModel.authViewModel.sendAuthApi()
            isLoading = false
            // first() takes a single snapshot of the list after the request finishes.
            val needAuthCameraList = viewModel.authViewModel.needAuthCameraFlow.first()
            // Example with 3 cameras before the request: 0 left means advance, 3 left means none
            // passed and a retry dialog opens, 1 left means partial success.
            when (needAuthCameraList.size) {
                0 -> viewModel.nextPage(true)
                preAuthCameraNum -> showReEnterDialog()
                else -> {
                    // Setting this flag switches the footer to auth_later.
                    viewModel.authViewModel.updateHaveAuthSucceeded(true)
                    showContinueDialog()
                    // Refreshes the title so it shows the smaller remaining count.
                    updateTitle()
                }
            }
        }
    }

    private fun showReEnterDialog(): AlertDialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.try_again)
            .setMessage(R.string.str_verify_failed)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }

    private fun showContinueDialog(): AlertDialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.continue_to_authorize)
            .setMessage(R.string.str_partial_success)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }
}

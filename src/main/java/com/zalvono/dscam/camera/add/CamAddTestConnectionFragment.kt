/*
 * Runs the connection-test step of adding cameras: when the fragment resumes it refreshes
 * connectivity for the selected cameras, then offers a punch for unreachable cameras that support
 * one. Control flows from onResume to the confirm dialog, then to doWifiCamPunch, then to a
 * failure dialog, a partial-failure dialog or doTestConnectionAfterPunch. Results are shared
 * through viewModel.selectedCamera, whose isConnectable flags the test and retest update. Each
 * button path, including cancel, ends in viewModel.nextPage.
 */
package com.zalvono.dscam.camera.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.TestConnectionUIHelper
import com.zalvono.dscam.cameraadd.CameraAddBaseFragment
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CamAddTestConnectionFragment : CameraAddBaseFragment() {
    override val title: CharSequence = ""

    override val nextStepText: CharSequence
        get() = getString(R.string.str_next)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TestConnectionUIHelper.createTestConnectionView(requireContext())
    }

    /**
     * The test runs again each time the fragment resumes, not only on first display.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // Both tasks run concurrently, so this step lasts the longer of the two: a 0.5-second
            // test still waits 2 seconds, while a 5-second test waits 5 seconds.
            listOf(
                async {
                    viewModel.testConnectionViewModel.updateCamConnectivity()
                },
                // Wait at least 2 seconds before checking which cameras need a punch
                async {
                    delay(2.seconds)
                }
            ).awaitAll()
            // Only cameras still not connectable after the refresh are checked, each in its own
            // concurrent canDoPunch call. awaitAll keeps the selection order, and cameras that
            // cannot punch become null and are dropped.
            val needDoPunchList = viewModel.selectedCamera
                .filter { !it.isConnectable }
                .map { camAddModel ->
                    async {
                        if (camAddModel.canDoPunch()) {
                            camAddModel
                        } else {
                            null
                        }
                    }
                }
                .awaitAll()
                .filterNotNull()

            if (needDoPunchList.isNotEmpty()) {
                // Chooses the message wording: with 3 cameras selected, 1 connectable and 2
                // punchable, this is false and the partial message is shown.
                val isAllTestConnectionFailed = viewModel.selectedCamera.none { it.isConnectable }
                showPunchConfirmDialog(isAllTestConnectionFailed, needDoPunchList)
            } else {
                viewModel.nextPage()
            }
        }
    }

    private fun doWifiCamPunch(needDoPunchList: List<CamAddModel>) {
        lifecycleScope.launch {
            val punchResultList = viewModel.testConnectionViewModel.doPunch(
                this@CamAddTestConnectionFragment, requireContext(), needDoPunchList)

            // Display a dialog for punch results (success / partial success / failed)
            val punchSuccessCamModels = punchResultList
                .filter { it.second == SynoWifiCamServicesDefine.SynocamPunchState.SUCCESS }
                .map { it.first }

            // The result is judged by count alone: if 3 cameras were punched, 0 successes shows
            // the failure dialog, 2 shows the partial dialog, and 3 retests and moves on.
            if (punchSuccessCamModels.isEmpty()) {
                showPunchFailedDialog()
            } else if (punchSuccessCamModels.size != needDoPunchList.size) {
                showPunchPartialFailedDialog(punchSuccessCamModels)
            } else {
                // This suspends, so nextPage runs only after the retest and any punch closing have
                // finished.
                doTestConnectionAfterPunch(punchSuccessCamModels)
                viewModel.nextPage()
            }
        }
    }

    /**
     * Calls requireContext, so the fragment must still be attached when this runs.
     */
    suspend fun doTestConnectionAfterPunch(needDoTestConnectionList: List<CamAddModel>) {
        // Do test connection once again for the punching succeeded camera
        val needDoTestConnectionCamMap = needDoTestConnectionList.associateBy { it.id }
        viewModel.testConnectionViewModel.doTestConnection(needDoTestConnectionCamMap)

        // Close punch for "not connectable" cameras
        val needClosePunchCamAddModels = needDoTestConnectionList.filter { !it.isConnectable }
        // When every retested camera became connectable, no punch needs closing.
        if (needClosePunchCamAddModels.isEmpty()) {
            return
        }
        viewModel.testConnectionViewModel.closePunch(
            this@CamAddTestConnectionFragment, requireContext(), needClosePunchCamAddModels)

        // Restore origin connection info for the failed cameras
        for (camAddModel in needClosePunchCamAddModels) {
            // Runs only after closePunch has returned for these cameras.
            camAddModel.restoreOriginConnectionInfo()
        }
    }

    private fun showPunchConfirmDialog(isAllTestConnectionFailed: Boolean, needDoPunchList: List<CamAddModel>) {
        val message = if (isAllTestConnectionFailed) {
            R.string.synocam_punch_confirm
        } else {
            R.string.synocam_punch_confirm_partial
        }
        // The dialog cannot be dismissed, so the user must pick a button, and both buttons lead
        // onward.
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                doWifiCamPunch(needDoPunchList)
            }
            .setNegativeButton(R.string.str_cancel) { _, _ ->
                viewModel.nextPage()
            }
            .setCancelable(false)
            .show()
    }

    private fun showPunchPartialFailedDialog(punchSuccessCamModels: List<CamAddModel>) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.synocam_punch_partial_failed)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                lifecycleScope.launch {
                    doTestConnectionAfterPunch(punchSuccessCamModels)
                    viewModel.nextPage()
                }
            }
            .setCancelable(false)
            .show()
    }

    private fun showPunchFailedDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.synocam_punch_failed)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                viewModel.nextPage()
            }
            .setCancelable(false)
            .show()
    }
}

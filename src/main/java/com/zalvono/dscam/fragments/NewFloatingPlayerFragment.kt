/*
 * Shows a NewFloatingPlayer full-screen inside a black FrameLayout and ties its playback, audio
 * and timeline work to the fragment lifecycle. onCreateView reuses the given SynoPlayer or builds
 * a new one, configures it and mounts it in the player's container. onViewCreated then sets up
 * snackbars and starts collecting UI state from a view model shared with the activity.
 * Loading-mask and error-dialog states are reported back to that view model through
 * loadingMaskHidden and errorDialogShown. floatingPlayer is assigned in onCreateView, so the later
 * callbacks that use it depend on the view having been created first.
 */
package com.zalvono.dscam.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.extension.registerBackPressedCallback
import com.zalvono.bee.cam.ui.floatingplayer.FloatingPlayerUiState
import com.zalvono.bee.cam.ui.floatingplayer.NewFloatingPlayerViewModel
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.camera.CameraController
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.pip.PIPManager
import com.zalvono.dscam.utils.SessionDataManager
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.core.util.SVSUtils
import kotlinx.coroutines.launch

/**
 * A null synoPlayer makes onCreateView create one. isOpenFromMultiView switches the player into
 * multi-view mode and changes what onPause and onDestroyView stop.
 */
class NewFloatingPlayerFragment(
    private var synoPlayer: SynoPlayer? = null,
    private var isOpenFromMultiView: Boolean = false,
    private var isFullScreenMode: Boolean = true,
) : Fragment() {

    /**
     * Readable from outside but assigned only in onCreateView.
     */
    lateinit var floatingPlayer: NewFloatingPlayer
        private set
    private lateinit var snackbarController: SnackbarController

    /**
     * Scoped to the activity, so this fragment and others in the same activity share one instance.
     */
    private val viewModel: NewFloatingPlayerViewModel by activityViewModels {
        NewFloatingPlayerViewModel.FACTORY
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = requireContext()
        // The watermark and retry checker are applied to both a passed-in player and a new one.
        // The result is stored back so that a recreated view reuses the same instance.
        val synoPlayer = this.synoPlayer ?: SynoPlayer(context)
        with(synoPlayer) {
            watermarkConfig = SessionDataManager.watermarkConfig
            retryChecker = App.getSynoPlayerRetryChecker()
        }
        this.synoPlayer = synoPlayer

        val view = createFloatingPlayer(
            context,
            synoPlayer,
            isOpenFromMultiView = isOpenFromMultiView,
            isFullScreenMode = isFullScreenMode
        )
        floatingPlayer = view

        // This wrapper, not the player itself, becomes the fragment's root view and receives the
        // edge-to-edge setup.
        return FrameLayout(context).apply {
            addView(view)
            setBackgroundColor(Color.BLACK)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EdgeToEdgeHelper.setupContentRange(view)
        // Runs after onCreateView because the controller needs viewLifecycleOwner, which only
        // exists once the view is created.
        initSnackbarController(view)
        collectViewModelState()
    }

    override fun onResume() {
        super.onResume()
        // The back-press callback is registered again on every resume and hands the press to
        // FloatingPlayerManager.
        initBackPressedCallback()
        UdcManager.getInstance().setCurrentScreen(activity, this.javaClass.name)
        floatingPlayer.onResume()
        // The screen stays on only while the fragment is resumed; onPause clears the flag.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        // The playback still needs to play in PIP mode.
        if (!floatingPlayer.isOpenFromMultiView && !PIPManager.isInPIPMode()) {
            // Players opened from multi-view are also left running. Only a standalone player
            // outside PIP mode is paused here.
            floatingPlayer.onPause()
        }
        // This runs on every pause, whether or not playback was paused above.
        floatingPlayer.updateAudioFocus(true)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Two-way audio and the timeline query stop even in PIP mode.
        floatingPlayer.stopTwoWayAudio()
        floatingPlayer.stopTimelineQuery()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The timeline background thread is stopped only for a standalone player; a multi-view
        // player keeps it running.
        if (!floatingPlayer.isOpenFromMultiView) {
            floatingPlayer.timelinePlayerManager.stopBGThread()
        }
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Record audio permission request
            1 -> {
                // Only a fully granted result is passed on; a denied or partial grant does
                // nothing.
                if (SVSUtils.isAllPermissionGranted(grantResults)) {
                    floatingPlayer.onRequestAudioPermissionDone()
                }
            }
        }
    }

    private fun createFloatingPlayer(
        context: Context,
        synoPlayer: SynoPlayer,
        isOpenFromMultiView: Boolean = false,
        isFullScreenMode: Boolean = true
    ): NewFloatingPlayer {
        val floatingPlayer = NewFloatingPlayer(context, synoPlayer)
        // Hover, multi-view mode and fullscreen mode are set up before the SynoPlayer is detached
        // and then added to the container.
        floatingPlayer.initPlayerHover()
        if (isOpenFromMultiView) {
            floatingPlayer.initMultiViewMode()
        }
        floatingPlayer.updateFullscreenMode(isFullScreenMode)
        floatingPlayer.detachSynoPlayer()

        val playerContainer = floatingPlayer.findViewById<ViewGroup>(R.id.syno_player_container)
        // The player fills the container and is centred within it.
        playerContainer.addView(
            synoPlayer,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
        )
        // Camera enable requests from the player view are forwarded to the shared view model.
        floatingPlayer.onEnableCamera = {
            viewModel.enableCamera(it)
        }

        return floatingPlayer
    }

    private fun initBackPressedCallback() {
        requireActivity().registerBackPressedCallback {
            FloatingPlayerManager.handleBackPress()
        }
    }

    private fun initSnackbarController(parent: View) {
        // onCollectState refers to snackbarController itself. This works because the lambda runs
        // only after this assignment has finished.
        snackbarController = SnackbarController(
            lifecycleOwner = viewLifecycleOwner,
            view = parent,
            onCollectState = { snackbarState: BCSnackbarState ->
                when (snackbarState) {
                    is BCSnackbarState.Download -> {
                        val message = parent.context.getString(R.string.str_downloading)
                        snackbarController.show(message)
                    }

                    is BCSnackbarState.Snapshot.Capturing -> {
                        val message = parent.context.getString(R.string.snackbar_msg_capturing_screenshot)
                        snackbarController.show(message)
                    }

                    is BCSnackbarState.Snapshot.Failed -> {
                        val message = parent.context.getString(R.string.snackbar_msg_capture_screenshot_failure)
                        snackbarController.show(message)
                    }

                    is BCSnackbarState.Snapshot.Succeed -> {
                        val message = parent.context.getString(R.string.snackbar_msg_capture_screenshot_success)
                        // Tapping the action opens the snapshot page for the current camera.
                        val actionLabel = getString(R.string.str_view)
                        snackbarController.show(message, actionLabel) {
                            openSnapshotPage()
                        }
                    }

                    is BCSnackbarState.Share.Failed -> {
                        val message = parent.context.getString(R.string.commfail)
                        snackbarController.show(message)
                    }
                    else -> Unit
                }
            }
        )
    }

    private fun collectViewModelState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and relaunched when it
            // returns to STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { uiState ->
                    uiState.loadingMaskState?.let { loadingMaskState ->
                        handleLoadingMaskState(loadingMaskState)
                    }

                    // A single emission can carry both states, and both are then handled; a null
                    // state is skipped.
                    uiState.errorDialogState?.let { errorDialogState ->
                        showErrorDialog(errorDialogState)
                    }
                }
            }
        }
    }

    private fun handleLoadingMaskState(state: FloatingPlayerUiState.LoadingMaskState) {
        if (state.isVisible) {
            CameraController.getInstance()
                .showBlockingLoadingMask(requireActivity(), state.messageRes)
        } else {
            CameraController.getInstance().hideBlockingLoadingMask()
            // Only the hide is acknowledged to the view model; showing the mask is not reported.
            viewModel.loadingMaskHidden()
        }
    }

    private fun showErrorDialog(state: FloatingPlayerUiState.ErrorDialogState) {
        // The view model is told first, before the dialog is built.
        viewModel.errorDialogShown()

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.error_dialog_title)
            .setMessage(
                if (state.error is WebApiException) {
                    state.error.message
                } else {
                    getString(R.string.error_operation_failed)
                }
            )
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }

    private fun openSnapshotPage() {
        val args = Bundle()
        // Without a camModel the bundle stays empty. Navigation happens only when the host
        // activity is a MainActivity.
        floatingPlayer.camModel?.let {
            args.putInt("camera_id", it.id)
        }
        (activity as? MainActivity)?.selectFragment(SecondaryFragmentInfo.SNAPSHOT, args)
    }
}

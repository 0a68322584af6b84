/*
 * Shows the camera settings Compose screens inside a Fragment and links them to the Android host.
 * onCreate reads the camera id from the arguments, and the lazy view model factories capture that
 * id, so it must be set before any view model is first touched. After the view is created,
 * snackbar events from the settings, SD card and sharing view models go into BCSnackbarState,
 * where the handler given to SnackbarController turns CamSetting states into messages. A true
 * value on any finishActivity flow leaves for the multi view, and the dialog methods let the
 * recording screens confirm before saving again with checks skipped.
 */
package com.zalvono.bee.cam.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.BCSystemDataManager
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.local.preference.RecordingSchedulePreference
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.data.remote.SDCardRepository
import com.zalvono.bee.cam.data.remote.UserRepository
import com.zalvono.bee.cam.domain.camera.CameraControlManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.settings.model.SettingAction
import com.zalvono.bee.cam.ui.settings.recording.CamRecViewModel
import com.zalvono.bee.cam.ui.settings.recording.RecordingScheduleSetDialogFragment
import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardViewModel
import com.zalvono.bee.cam.ui.settings.sharing.CamSharingViewModel
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.cameraedit.CamDetectSettingsViewModel
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * Module Name: Camera Settings
 *
 * Description: A wrapper of Compose navigation composable to show Compose UI in Fragment.
 */
class CamSettingsFragment : Fragment(), TagName {
    /**
     * Null until the ComposeView first composes. It is then set from rememberNavController, so it
     * holds the same controller across recompositions of that view.
     */
    internal var navController: NavHostController? = null
    /**
     * Assigned in initSnackbarController, which is called from onViewCreated. Reading it before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var snackbarController: SnackbarController

    // Receive from parent
    internal var cameraId: Int = -1

    /**
     * ViewModels
     */
    // Activity-scoped view model shared by the settings screens
    internal val camSettingsViewModel: CamSettingsViewModel by activityViewModels {
        // This factory runs only when the activity has no CamSettingsViewModel yet, so the
        // cameraId it captures is the value current at that first access in the activity. Later
        // fragments in the same activity get the existing instance.
        viewModelFactory {
            initializer {
                CamSettingsViewModel(
                    cameraId = cameraId,
                    pollingDataManager = PollingDataManager.getInstance(),
                    cameraControlManager = CameraControlManager,
                    resourceRepository = ResourceRepository(App.getContext()),
                    cameraRepository = CameraRepository(CameraDataManager.getInstance())
                )
            }
        }
    }

    /**
     * Scoped to this fragment and built on first access. It calls requireContext, so it must not
     * be read before the fragment is attached.
     */
    internal val camSharingViewModel: CamSharingViewModel by viewModels {
        viewModelFactory {
            initializer {
                // Each initializer builds its own repositories. The view models here do not share
                // repository instances.
                val userRepository =
                    UserRepository(
                        context = requireContext(),
                        beeStationDataManager = BCSystemDataManager.getInstance(),
                        beeAuthManager = BSAuthManager,
                        beeCamApiManager = BeeCamApiManager
                    )

                CamSharingViewModel(cameraId = cameraId, userRepository = userRepository)
            }
        }
    }

    /**
     * First read in onViewCreated through init, when cameraId has already been set in onCreate.
     */
    internal val camSDCardViewModel: CamSDCardViewModel by viewModels {
        viewModelFactory {
            initializer {
                CamSDCardViewModel(
                    cameraId = cameraId,
                    resourceRepository = ResourceRepository(App.getContext()),
                    cameraRepository = CameraRepository(CameraDataManager.getInstance()),
                    sdCardRepository = SDCardRepository(beeCamApiManager = BeeCamApiManager)
                )
            }
        }
    }

    /**
     * Reading camDetectionViewModel here creates it if needed, but onCreate has normally created
     * it already through loadCam.
     */
    internal val camRecViewModel: CamRecViewModel by viewModels {
        viewModelFactory {
            initializer {
                CamRecViewModel(
                    cameraId = cameraId,
                    detections = camDetectionViewModel.detectionsFlow,
                    resourceRepository = ResourceRepository(App.getContext()),
                    recordingSchedulePreference = RecordingSchedulePreference.getInstance()
                )
            }
        }
    }

    // View model of the detection components, scoped to this fragment
    internal val camDetectionViewModel: CamDetectSettingsViewModel by viewModels()

    // Launcher for Setting Detection Target
    internal val detectionTargetLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only RESULT_OK reloads detection data. A cancelled target activity leaves the
            // current state unchanged. The launcher is registered while the fragment is being
            // constructed, which the Activity Result API requires.
            if (it.resultCode == Activity.RESULT_OK) {
                camDetectionViewModel.loadWhenResume()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to -1 when there is no arguments bundle or no "camId" entry. It must run
        // before any view model factory reads cameraId.
        cameraId = arguments?.getInt("camId", -1) ?: -1
        // The detection view model reads the id from an Intent, so the id is wrapped under the
        // same "camId" key.
        val intent = Intent().apply { putExtra("camId", cameraId) }
        // This is normally the first access to camDetectionViewModel, which creates it with the
        // default factory. savedInstanceState is passed on so that it can restore its state.
        camDetectionViewModel.loadCam(savedInstanceState, intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bc_fragment_cam_settings, container, false).apply {
        // The safe call means nothing is composed if the layout has no bc_compose_view.
        findViewById<ComposeView>(R.id.bc_compose_view)?.apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the view is detached from the window. This keeps it alive while the view
            // exists, for example on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                // The also block stores the controller for outside use and passes the same
                // instance to the nav host.
                navController = rememberNavController().also { navController ->
                    BeeCamTheme {
                        CamSettingsNavHost(
                            fragment = this@CamSettingsFragment,
                            navController = navController
                        )
                    }
                }

                /**
                 * Tell components to dispose when the whole camera settings page was destroyed
                 */
                DisposableEffect(Unit) {
                    // Keyed on Unit, so it is not restarted by recomposition. onDispose runs each
                    // time the view is destroyed, even though the fragment-scoped view model
                    // itself may survive.
                    onDispose {
                        camDetectionViewModel.onDestroy()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The snackbar controller is created before the flows are observed, so its handler exists
        // before any event is forwarded. The SD card refresh runs after both.
        initSnackbarController(view)

        observeViewModels()

        // Refresh SD card data
        camSDCardViewModel.init()
    }

    private fun initSnackbarController(view: View) {
        snackbarController = SnackbarController(
            lifecycleOwner = viewLifecycleOwner,
            view = view,
            onCollectState = {
                when (it) {
                    is BCSnackbarState.CamSetting.LoadFailed -> {
                        // A load failure always shows the generic communication error.
                        snackbarController.show(getString(R.string.commfail))
                    }

                    is BCSnackbarState.CamSetting.EditUserPrivilege -> {
                        // On success the removed user's name fills the message. On failure the
                        // generic communication error is shown.
                        if (it.succeed) {
                            snackbarController.show(
                                getString(R.string.camera_sharing_remove_user_success_desc, it.userName)
                            )
                        } else {
                            snackbarController.show(getString(R.string.commfail))
                        }
                    }

                    is BCSnackbarState.CamSetting.EnableCamera -> {
                        // Enable and disable report both outcomes. The operations below only
                        // report failure.
                        if (it.succeed) {
                            snackbarController.show(getString(R.string.snackbar_msg_cam_enable))
                        } else {
                            snackbarController.show(getString(R.string.snackbar_msg_cam_enable_failure))
                        }
                    }

                    is BCSnackbarState.CamSetting.DisableCamera -> {
                        if (it.succeed) {
                            snackbarController.show(getString(R.string.snackbar_msg_cam_disable))
                        } else {
                            snackbarController.show(getString(R.string.snackbar_msg_cam_disable_failure))
                        }
                    }

                    is BCSnackbarState.CamSetting.RestartCamera -> {
                        // A successful restart shows nothing. Only a failure is announced.
                        if (!it.succeed) {
                            snackbarController.show(getString(R.string.restart_camera_error))
                        }
                    }

                    is BCSnackbarState.CamSetting.ResetCamera -> {
                        if (!it.succeed) {
                            snackbarController.show(getString(R.string.reset_camera_error))
                        }
                    }

                    is BCSnackbarState.CamSetting.RemoveCamera -> {
                        if (!it.succeed) {
                            snackbarController.show(getString(R.string.remove_camera_error))
                        }
                    }

                    is BCSnackbarState.CamSetting.RemoveAndResetCamera -> {
                        if (!it.succeed) {
                            snackbarController.show(getString(R.string.remove_and_reset_camera_error))
                        }
                    }

                    is BCSnackbarState.CamSetting.DeleteRecordings -> {
                        if (!it.succeed) {
                            snackbarController.show(getString(R.string.delete_recordings_error))
                        }
                    }

                    is BCSnackbarState.CamSetting.MountSDCard -> {
                        if (!it.succeed) {
                            // A non-null messageId from the state replaces the default text. For
                            // example, a null messageId on a failed mount shows
                            // sdcard_action_mount_failed.
                            snackbarController.show(getString(it.messageId ?: R.string.sdcard_action_mount_failed))
                        }
                    }

                    is BCSnackbarState.CamSetting.UnmountSDCard -> {
                        if (!it.succeed) {
                            snackbarController.show(getString(it.messageId ?: R.string.sdcard_action_unmount_failed))
                        }
                    }

                    is BCSnackbarState.CamSetting.FormatSDCard -> {
                        if (!it.succeed) {
                            snackbarController.show(getString(it.messageId ?: R.string.sdcard_action_format_failed))
                        }
                    }

                    is BCSnackbarState.CamSetting.UpdateSDCardRecordType -> {
                        // This failure uses a general retry message instead of a specific one.
                        if (!it.succeed) {
                            snackbarController.show(getString(R.string.error_try_again_later))
                        }
                    }

                    else -> Unit
                }
            }
        )
    }

    private fun observeViewModels() {
        // Each collector below runs while the view is at least STARTED. It is cancelled on stop
        // and started again on the next start.
        viewLifecycleOwner.lifecycleScope.launch {
            // Three snackBarAction flows are merged into one collector. Each value is pushed into
            // BCSnackbarState with tryEmit, which does not suspend.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The view models' results are shown by the snackbar controller above.
                merge(camSettingsViewModel.snackBarAction, camSDCardViewModel.snackBarAction, camSharingViewModel.snackBarAction)
                    .collect { BCSnackbarState.tryEmit(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The flow carries a Boolean, and false values are ignored.
                camSettingsViewModel.finishActivity.collect {
                    if (it) {
                        openMultiView()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // A new UiActionObserver is created each time the lifecycle reaches STARTED again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The recording settings' dialogs and snackbars.
                UiActionObserver(this@CamSettingsFragment).observe()
            }
        }

        // This is a separate coroutine from the settings collector above. Both can call
        // openMultiView independently.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The settings, the SD card and the recording view models can all request the
                // multi view, and all lead to the same exit path.
                merge(camSDCardViewModel.finishActivity, camRecViewModel.finishActivity).collect {
                    if (it) {
                        openMultiView()
                    }
                }
            }
        }
    }

    internal fun openMultiView() {
        // Throws if the fragment is no longer attached to an activity.
        val activity = requireActivity()
        // The intent carries the ShowMultiView action and is explicitly aimed at MainActivity with
        // a fixed action string.
        val intent = SettingAction.createIntent(SettingAction.ShowMultiView)
        intent.setClass(activity, MainActivity::class.java)
        intent.action = "com.zalvono.BeeCamera.CAMERA_SETTING_ACTION"
        SynoUtils.startActivityWithFlag(tagName, activity, intent)
        // The settings activity is finished right after the start request, so it is removed from
        // the back stack.
        activity.finish()
    }

    internal fun showEmptyRecordingDialog() {
        // The dialog cannot be cancelled and has only an OK button. Its only way out retries the
        // save with the empty-recording check skipped.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.alert_no_recording)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                camRecViewModel.saveSchedule(skipEmptyRecordingCheck = true)
            }
            .setCancelable(false)
            .show()
    }

    internal fun showEmptyDetectionDialog() {
        // OK retries the save with both the empty-recording check and the empty-detection check
        // skipped. Without both flags the same check would stop the save again.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.alert_has_detection_recording_but_no_detection_type)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                camRecViewModel.saveSchedule(
                    skipEmptyRecordingCheck = true,
                    skipEmptyDetectionCheck = true
                )
            }
            .setCancelable(false)
            .show()
    }

    internal fun showInvalidValueDialog(message: String) {
        // Unlike the two dialogs above, OK here calls saveRecordingSetting rather than
        // saveSchedule. It passes no skip flags.
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                camRecViewModel.saveRecordingSetting()
            }
            .setCancelable(false)
            .show()
    }

    internal fun showRecordingScheduleSetDialog() {
        val tag = RecordingScheduleSetDialogFragment::class.qualifiedName
        // The tag lookup stops a second dialog from stacking on top when this is called again
        // while one is showing. It also covers a dialog the child fragment manager restored after
        // recreation.
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            RecordingScheduleSetDialogFragment().show(childFragmentManager, tag)
        }
    }
}

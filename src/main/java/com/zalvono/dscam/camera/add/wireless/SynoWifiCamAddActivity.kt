/*
 * Runs a step-by-step wizard for adding Wi-Fi cameras. The current step lives in viewModel, which
 * drives which child fragment is shown and how back presses move through the steps. A first launch
 * wires up views, the snackbar and view-model collectors. It also reads pre-selected cameras from
 * the intent, then asks for Bluetooth permissions when the camera type is Wireless. A recreated
 * instance skips all of that and only shows an error dialog that finishes the activity. The search
 * and Wi-Fi config view models are built from flows exposed by viewModel and by each other, so
 * they share step and selection state. QR-code and manual-IP results, and AddCameraUiAction
 * events, feed back into the same flow.
 */
package com.zalvono.dscam.camera.add.wireless

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.ui.addcamera.AddCameraViewModel
import com.zalvono.bee.cam.ui.addcamera.model.AddCameraUiAction
import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.bee.cam.ui.addcamera.model.CameraType.Companion.getCameraType
import com.zalvono.bee.cam.ui.component.dialog.CamSettingErrorDialogHelper
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialogFragment
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.firmware.update.FirmwareUpdateActivity
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.cameraadd.CameraAddManualActivity
import com.zalvono.dscam.databinding.ActivityWizardBinding
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import kotlinx.coroutines.launch

internal class SynoWifiCamAddActivity : SVSBaseActivity() {

    override val autoLoadChildFragment: Boolean = false

    /**
     * Holds the blocking loading dialog while it is on screen. It is set by
     * showBlockingLoadingProgressBar and cleared by dismissLoadingProgressBar, and setLoading
     * checks it to update the text rather than open a second dialog.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Assigned only in initViews, so on a restored instance, where initViews is skipped, any
     * access would throw UninitializedPropertyAccessException. Its own event callback refers to
     * it, which works because events arrive after assignment.
     */
    private lateinit var snackbarController: SnackbarController

    override val isLoadingBlocking = true

    public override val binding: ActivityWizardBinding by lazy { ActivityWizardBinding.inflate(layoutInflater) }

    /**
     * Created lazily on first access; the factory of wifiCamSearchViewModel reads
     * viewModel.stepFlow, so touching the search view model also creates this one.
     */
    internal val viewModel by viewModels<SynoWifiCamAddViewModel>(factoryProducer = { SynoWifiCamAddViewModel.provideFactory(this) })
    internal val wifiCamSearchViewModel by viewModels<WifiCamSearchViewModel> {
        WifiCamSearchViewModel.provideFactory(
            this,
            viewModel.stepFlow,
            intent.getCameraType(),
            CameraRepository(CameraDataManager.getInstance())
        )
    }
    /**
     * Built from viewModel's selected BLE devices and the search view model's clicked item, so
     * creating it first creates both of those view models.
     */
    internal val wifiConfigViewModel by viewModels<SynoCamBatchWifiConfigViewModel> {
        SynoCamBatchWifiConfigViewModel.Factory(
            this,
            viewModel.selectedBleDevicesFlow,
            wifiCamSearchViewModel.clickedItemFlow
        )
    }

    internal val addCameraViewModel: AddCameraViewModel by viewModels {
        AddCameraViewModel.FACTORY
    }

    /**
     * Evaluated on each read, so it follows whatever step viewModel currently holds.
     */
    override val childFragmentClass: Class<out Fragment>?
        get() = viewModel.step.fragmentClass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity was recreated. No views, observers or intent data
        // are set up in that case, and the user can only leave through the error dialog.
        if (savedInstanceState != null) {
            showStateRestorationErrorDialog()
        } else {
            initViews()
            initBackPressedCallback()
            observeViewModels()
            updateBleState()
            handleManualAdd()
            requestBlePermissions()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; cancelled results and unknown request codes are ignored, and
        // data is passed on even if it is null.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SynoCamWifiQRCodeGenerateActivity.AddByQRCodeRequestCode -> {
                    lifecycleScope.launch {
                        handleCamInfoResult(data)
                    }
                }
                CameraAddManualActivity.AddByIPRequestCode -> {
                    lifecycleScope.launch {
                        handleManualAddResult(data)
                    }
                }
            }
        }
    }

    override fun setLoading(isLoading: Boolean, isBlocking: Boolean, messageResId: Int) {
        // For example, a second setLoading(true, …, msgId) while the blocking dialog is visible
        // only swaps its text. Any other call, including isLoading false, goes to the base
        // implementation.
        if (isLoading && loadingDialog?.dialog?.isShowing == true) {
            // The blocking loading dialog is showing, update the message.
            loadingDialog?.updateLoadingText(getString(messageResId))
        } else {
            super.setLoading(isLoading, isBlocking, messageResId)
        }
    }

    override fun showBlockingLoadingProgressBar(messageResId: Int) {
        loadingDialog = LoadingDialogFragment.newInstance(
            getString(messageResId)
        ).also { it.show(supportFragmentManager, LoadingDialogFragment::class.qualifiedName) }
    }

    override fun dismissLoadingProgressBar() {
        // runCatching discards any exception from dismissing. dismissAllowingStateLoss lets the
        // dismiss proceed after state has been saved, and the reference is cleared whether or not
        // the dismiss succeeded.
        runCatching {
            if (loadingDialog?.isAdded == true) {
                loadingDialog?.dismissAllowingStateLoss()
            }
        }
        loadingDialog = null
    }

    private fun initViews() {
        WindowCompat.getInsetsController(window, binding.root).isAppearanceLightNavigationBars = true

        initSnackbarController(binding.root)

        // Keep the footer hidden initially
        binding.footerContainer.visibility = View.GONE

        binding.nextButton.apply {
            text = getString(R.string.str_next)
            setOnClickListener {
                // The footer's Next button always jumps to the WIFI_LIST step, whichever step is
                // current.
                viewModel.navigateStep(WifiCamConfigStep.WIFI_LIST)
            }
        }
    }

    private fun initBackPressedCallback() {
        // Back walks one step toward the start: WIFI_LIST, CAMERA_SETTINGS and
        // FAILED_TO_ADD_CAMERA return to SEARCH_LIST, and RETENTION_DAYS returns to
        // CAMERA_SETTINGS. Only SEARCH_LIST closes the activity.
        onBackPressedDispatcher.addCallback {
            when (viewModel.step) {
                WifiCamConfigStep.SEARCH_LIST -> {
                    finish()
                }
                WifiCamConfigStep.WIFI_LIST, WifiCamConfigStep.CAMERA_SETTINGS -> {
                    viewModel.navigateStep(WifiCamConfigStep.SEARCH_LIST)
                }
                WifiCamConfigStep.RETENTION_DAYS -> {
                    viewModel.navigateStep(WifiCamConfigStep.CAMERA_SETTINGS)
                }
                WifiCamConfigStep.FAILED_TO_ADD_CAMERA -> {
                    viewModel.navigateStep(WifiCamConfigStep.SEARCH_LIST)
                }

            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun handleManualAdd() {
        // The "camInfo" extra holds a JSON array of SynoCamInfo. If it is missing, fails with
        // JsonDataException or parses to null, the result is an empty list, and the parse error is
        // logged with the source text.
        val camInfoJson = intent.getStringExtra("camInfo")
        val camInfoList: List<SynoCamInfo> = if (camInfoJson != null) {
            try {
                serializeMoshi.adapter<List<SynoCamInfo>>().fromJson(camInfoJson)
            } catch (e: JsonDataException) {
                LogUtility.e(SVSSerializeUtils.tagName, "Json parse error: ${e.message}, source: $camInfoJson")
                null
            } ?: emptyList()
        } else {
            emptyList()
        }
        // API 33 and above use the typed overload; older versions cast each parcelable element. A
        // missing extra gives an empty array in both branches.
        val detectedCamBleInfoArray = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableArrayExtra("detected_cam_ble_info", SynoCamBleInfo::class.java) ?: emptyArray()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayExtra("detected_cam_ble_info")?.map { it as SynoCamBleInfo }?.toTypedArray() ?: emptyArray()
        }
        // runManualAdd always runs, even when both lists are empty. It runs in lifecycleScope, so
        // it is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            runManualAdd(preSelectedUpnpCam = camInfoList, preSelectedBleScanResult = detectedCamBleInfoArray)
        }
    }

    private fun initSnackbarController(rootView: View) {
        // Only three AddCamera snackbar states produce a message; every other event is ignored by
        // the else branch.
        snackbarController = SnackbarController(
            this,
            rootView,
            findViewById(R.id.bc_snackbar_anchor)
        ) { event ->
            when (event) {
                is BCSnackbarState.AddCamera.LimitReached -> {
                    val message = rootView.context.getString(R.string.error_exceed_license_quota)
                    snackbarController.show(message = message)
                }
                is BCSnackbarState.AddCamera.UnexpectedFailure -> {
                    val message = rootView.context.getString(R.string.error_unknown)
                    snackbarController.show(message = message)
                }
                is BCSnackbarState.AddCamera.RefreshCameraList -> {
                    val message = getString(R.string.hint_refresh_list_if_reset_camera)
                    val action = getString(R.string.str_refresh)
                    snackbarController.show(
                        message = message,
                        actionLabel = action,
                        duration = 0,
                        actionOnClick = {
                            lifecycleScope.launch {
                                refreshSnackbarItems()
                            }
                        }
                    )
                }
                else -> {}
            }
        }
    }

    private fun observeViewModels() {
        lifecycleScope.launch {
            // CREATED collectors run until the activity is destroyed. The STARTED collectors below
            // are cancelled when the activity stops and restarted on each start, so they miss
            // nothing only while the activity is visible.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeViewModelsCreated(this)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeViewModelsScope(this)
            }
        }
    }

    /**
     * Maps each AddCameraUiAction to navigation, a dialog, a snackbar emission or ending the flow.
     * OpenFirmwareUpdatePage starts the firmware page and then finishes this activity with an OK
     * result.
     */
    internal fun handleUiAction(action: AddCameraUiAction) {
        when (action) {
            is AddCameraUiAction.Navigate -> {
                viewModel.navigateStep(action.step)
            }

            is AddCameraUiAction.FinishFlow -> {
                finishAddCameraFow()
            }

            is AddCameraUiAction.ShowSnackbar -> {
                BCSnackbarState.tryEmit(action.snackbarState)
            }

            is AddCameraUiAction.ShowDuplicateNameDialog -> {
                CamSettingErrorDialogHelper.showDuplicateNameDialog(this)
            }

            is AddCameraUiAction.ShowUnsupportedModelDialog -> {
                showUnsupportedModelDialog()
            }

            is AddCameraUiAction.OpenFirmwareUpdatePage -> {
                openFirmwareUpdatePage(action.cameraId)
                finishAddCameraFow()
            }
        }
    }

    private fun finishAddCameraFow() {
        // Reports success to the caller as RESULT_OK with the "camera_add" extra set to 1 before
        // closing.
        setResult(RESULT_OK, Intent().putExtra("camera_add", 1))
        finish()
    }

    private fun openFirmwareUpdatePage(cameraId: Int) {
        startActivity(FirmwareUpdateActivity.newIntent(context = this, cameraId = cameraId))
    }

    private fun showStateRestorationErrorDialog() {
        // Being non-cancelable, back presses and outside taps cannot dismiss it, so OK, which
        // finishes the activity, is the only way out.
        AlertDialog.Builder(this)
            .setTitle(R.string.error_dialog_title)
            .setMessage(R.string.add_camera_state_restoration_error)
            .setPositiveButton(R.string.str_ok) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    private fun requestBlePermissions() {
        // Permissions are requested only when at least one BLE permission is missing and the
        // intent's camera type is Wireless; other types never prompt.
        if(!BleScanner.isAllBlePermissionGranted(this)){
            if (intent.getCameraType() == CameraType.Wireless) {
                requestPermissions(BleScanner.getBluetoothPermissions(), 5)
            }
        }
    }
    
    private fun updateBleState() {
        // Returning early for non-wireless types also keeps the lazy search view model from being
        // created at this point.
        if (intent.getCameraType() != CameraType.Wireless) return

        wifiCamSearchViewModel.updateBleState(this)
    }

    private fun showUnsupportedModelDialog() {
        // OK just closes the dialog, while Learn more opens an external page through
        // SynoUtils.startActivityWithFlag with this activity's tagName.
        AlertDialog.Builder(this)
            .setTitle(R.string.camera_model_not_supported_dialog_title)
            .setMessage(R.string.camera_model_not_supported_dialog_desc)
            .setPositiveButton(R.string.str_ok, null)
            .setNegativeButton(R.string.str_learn_more) { _, _ ->
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://links.example/supported-models")
                ).also { intent ->
                    SynoUtils.startActivityWithFlag(tagName, this, intent)
                }
            }
            .show()
    }
}

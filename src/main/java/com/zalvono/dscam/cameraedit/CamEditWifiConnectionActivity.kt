/*
 * Drives the screen that re-joins an existing camera to Wi-Fi over Bluetooth: it scans for the
 * camera, then runs an authenticate, punch and test-connection sequence. The page view model
 * supplies the Bluetooth state, the scan result and a flow of wizard steps. The config view model
 * holds the account and password and a terminate flag. Coroutines started in onCreate react to
 * these flows by redrawing the empty-state panel, starting scans, swapping the step fragment or
 * leaving for the main screen. Every error dialog and the cancel button go back through the back
 * dispatcher, so each exit sets RESULT_CANCELED and removes the task.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.bee.cam.ui.extension.enableBluetooth
import com.zalvono.bee.cam.ui.extension.openAppSettings
import com.zalvono.bee.cam.ui.extension.openLocationSourceSettings
import com.zalvono.bee.cam.ui.settings.model.SettingAction
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SVSCamBaseActivity
import com.zalvono.dscam.camera.add.CamAddTestConnectionViewModel
import com.zalvono.dscam.camera.add.wireless.BleStateProvider
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase
import com.zalvono.dscam.databinding.ActivityCameraDisconnectedEditWifiBinding
import com.zalvono.dscam.databinding.BcWidgetAddCameraEmptyStyleBinding
import com.zalvono.dscam.databinding.BcWidgetEditConnectionSearchingAnimationBinding
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.isSynoCamConnectedToWifi
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.setContentClickable
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.webapi.extension.require
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Suppress("TooManyFunctions")
class CamEditWifiConnectionActivity : SVSCamBaseActivity() {

    override val binding: ActivityCameraDisconnectedEditWifiBinding
        by lazy { ActivityCameraDisconnectedEditWifiBinding.inflate(layoutInflater) }

    override val loadingBinding: BcWidgetEditConnectionSearchingAnimationBinding
        by lazy { BcWidgetEditConnectionSearchingAnimationBinding.inflate(layoutInflater) }

    override val blockingLoadingMessageResId: Int = R.string.common_connecting

    /**
     * Provided through viewModels, so the page state (step, scan result, Bluetooth state) survives
     * configuration changes.
     */
    override val viewModel: CamEditWifiConnectionPageViewModel by viewModels {
        CamEditWifiConnectionPageViewModel.provideFactory(this)
    }

    /**
     * Constructed directly instead of through viewModels, so it lives only as long as this
     * activity instance and starts with an empty shared flow each time.
     */
    internal val testConnectionViewModel = CamAddTestConnectionViewModel(MutableSharedFlow())

    /**
     * Created lazily on first access, with the page model's camModel passed to its factory; the
     * terminate-flag collector in onCreate is the first thing to touch it.
     */
    internal val configViewModel: SynoCamWifiEditConfigViewModel by viewModels {
        SynoCamWifiEditConfigViewModel.Factory(this, viewModel.camModel.require())
    }

    /**
     * Loading counts as blocking only once a camera has been found, meaning while a scan result is
     * held; during the search itself the non-blocking overlay is used.
     */
    override val isLoadingBlocking: Boolean
        get() = viewModel.scanResult != null

    /**
     * Returns the fragment class of the current step, or null while no step has been emitted.
     */
    protected override val childFragmentClass: Class<out Fragment>?
        get() = viewModel.stepFlow.value?.fragmentClass

    internal val emptyBinding: BcWidgetAddCameraEmptyStyleBinding
        get() = binding.emptyStyleView

    /**
     * Adds the searching overlay on top of the content at full width, centred vertically, then
     * switches the bars to the loading palette.
     */
    override fun showNonBlockingLoadingProgressBar() {
        addContentView(
            loadingBinding.root, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            })

        prepareAnimateLoading(true)
    }

    override fun dismissLoadingProgressBar() {
        super.dismissLoadingProgressBar()

        prepareAnimateLoading(false)
    }

    /**
     * Swaps the colours of the action bar, toolbar, status bar and navigation bar between the two
     * modes. For example, with isLoading true the background is AC4 and the icons and text are
     * LC4; with false the background is LC4 and the content is LC6. Light navigation bar icons are
     * turned on only outside loading.
     */
    private fun prepareAnimateLoading(isLoading: Boolean) {

        val loadingColor = getColor(
            if (isLoading) R.color.AC4
            else R.color.LC4
        )
        val contentColor = getColor(
            if (isLoading) R.color.LC4
            else R.color.LC6
        )

        supportActionBar?.let {
            AppCompatResources.getDrawable(this, R.drawable.bc_ic_back_arrow)?.let { d ->
                d.setTint(contentColor)
                it.setHomeAsUpIndicator(d)
            }

            // While loading, the search title is always shown; otherwise the current step's title
            // is used, falling back to the search title before any step exists.
            val titleString = if (isLoading) {
                getString(R.string.searching_for_camera_page_title)
            } else {
                val titleRes = viewModel.stepFlow.value?.titleResId ?: R.string.searching_for_camera_page_title
                getString(titleRes)
            }

            it.title = titleString
            it.setBackgroundDrawable(ColorDrawable(loadingColor))
        }

        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(contentColor)

        window.let {
            loadingBinding.root.setBackgroundColor(loadingColor)

            it.decorView.setBackgroundColor(loadingColor)
            it.statusBarColor = loadingColor

            WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightNavigationBars = !isLoading
            it.navigationBarColor = loadingColor
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back press, the cancel button and every error dialog end here, so each exit reports
        // RESULT_CANCELED and drops the whole task rather than only this activity.
        onBackPressedDispatcher.addCallback {
            setResult(RESULT_CANCELED)
            finishAndRemoveTask()
        }

        setContentRange(loadingBinding.root)

        loadingBinding.loadingTitle.text = R.string.searching_cam_via_bluetooth.synoStr(this, viewModel.camModel?.name.orEmpty())

        lifecycleScope.launch {
            // Null steps are skipped. The title is changed only outside loading, so the searching
            // title set by prepareAnimateLoading is not overwritten. The child fragment is then
            // reloaded for the new step.
            viewModel.stepFlow.collect { step ->
                step ?: return@collect

                if (!isLoading) {
                    setTitle(step.titleResId)
                }

                loadChildFragment(null)
                // Reaching the punch step is what starts the punch flow, via the dialogs in
                // doPunch.
                if (step == CamEditWifiConnectionPageViewModel.EditWifiStep.PUNCH_PROCESSING) {
                    doPunch()
                }
            }
        }

        lifecycleScope.launch {
            viewModel.isEmptyFlow.collect { isEmpty ->
                emptyBinding.root.isVisible = isEmpty
            }
        }
        lifecycleScope.launch {
            // Each Bluetooth state redraws the empty panel, and only Normal starts a camera
            // search, so a search also starts again when the user comes back with Bluetooth turned
            // on.
            viewModel.bleState.collect {
                updateEmptyStyle(it)
                if (it == BleStateProvider.BleState.Normal) viewModel.searchCam(this@CamEditWifiConnectionActivity)
            }
        }

        lifecycleScope.launch {
            // Only true values pass the filter, so resetting the flag to false never navigates.
            configViewModel.shouldTerminateWizard.filter { it }.collect {
                openMainActivity()
            }
        }

        // Request code 5: bluetooth permissions
        if (!BleScanner.isAllBlePermissionGranted(this)) {
            requestPermissions(BleScanner.getBluetoothPermissions(), 5)
        }
    }

    override fun onResume() {
        super.onResume()
        // Checks the Bluetooth state again on every resume, so changes made in system settings or
        // in the permission prompt are picked up.
        viewModel.updateBleState(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the permission request made in onCreate triggers a new state check.
        if (requestCode == 5) {
            viewModel.updateBleState(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // An OK result for request 10001 does not navigate directly: it sets the terminate
            // flag, and the collector started in onCreate then opens the main activity.
            10001 -> {
                if (resultCode == RESULT_OK) {
                    configViewModel.shouldTerminateWizard.update { true }
                }
            }
        }
    }

    /**
     * Every branch sets the icon, both images, the texts and the action button, so switching
     * between states leaves no view from an earlier state visible. NoBLE and Off share one layout
     * that opens the Bluetooth enable flow.
     */
    internal fun updateEmptyStyle(bleState: BleStateProvider.BleState) {
        when (bleState) {
            BleStateProvider.BleState.NoBLE,
            BleStateProvider.BleState.Off -> {
                title = getString(R.string.turn_on_bluetooth_page_title)
                emptyBinding.ivSearch.isGone = true
                emptyBinding.ivBigImage.isVisible = true
                emptyBinding.ivBigImage.setImageResource(R.drawable.bc_img_bluetooth)
                emptyBinding.tvTitle.text = getString(R.string.turn_on_bluetooth_section_title)
                emptyBinding.tvDesc.text = getString(R.string.bluetooth_not_enable_hint)
                emptyBinding.tvSecondaryDesc.isGone = true
                emptyBinding.bAction.isVisible = true
                emptyBinding.bAction.setText(R.string.settings)
                emptyBinding.bAction.setOnClickListener { enableBluetooth() }
            }
            BleStateProvider.BleState.LegacyLocationOff -> {
                title = getString(R.string.location_not_enable_page_title)
                emptyBinding.ivSearch.isGone = true
                emptyBinding.ivBigImage.isVisible = true
                emptyBinding.ivBigImage.setImageResource(R.drawable.bc_img_location_error)
                emptyBinding.tvTitle.setText(R.string.location_not_enable_section_title)
                emptyBinding.tvDesc.setText(R.string.location_not_enable_desc)
                emptyBinding.tvSecondaryDesc.isGone = true
                emptyBinding.bAction.isVisible = true
                emptyBinding.bAction.setText(R.string.settings)
                emptyBinding.bAction.setOnClickListener { openLocationSourceSettings() }
            }
            BleStateProvider.BleState.NoPermission -> {
                title = getString(R.string.turn_on_bluetooth_page_title)
                emptyBinding.ivSearch.isGone = true
                emptyBinding.ivBigImage.isVisible = true
                emptyBinding.ivBigImage.setImageResource(R.drawable.bc_img_location_error)
                // On API 31 (S) and later the nearby-devices permission text is shown, and its
                // description is parsed as HTML in legacy mode; older versions show the location
                // permission texts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    emptyBinding.tvTitle.setText(R.string.nearby_devices_no_permission_section_title)
                    emptyBinding.tvDesc.text = HtmlCompat.fromHtml(getString(R.string.nearby_devices_no_permission_desc), HtmlCompat.FROM_HTML_MODE_LEGACY)
                } else {
                    emptyBinding.tvTitle.setText(R.string.location_no_permission_section_title)
                    emptyBinding.tvDesc.setText(R.string.location_no_permission_desc)
                }
                emptyBinding.tvSecondaryDesc.isGone = true
                emptyBinding.bAction.isVisible = true
                emptyBinding.bAction.setText(R.string.settings)
                emptyBinding.bAction.setOnClickListener { openAppSettings() }
            }
            BleStateProvider.BleState.Normal -> {
                title = getString(R.string.searching_for_camera_page_title)
                emptyBinding.ivSearch.isVisible = true
                emptyBinding.ivBigImage.isGone = true
                emptyBinding.ivBigImage.setImageResource(R.drawable.img_no_found_camera)
                emptyBinding.tvTitle.text = getString(R.string.bluetooth_not_found_title)
                emptyBinding.tvDesc.text = getString(R.string.bluetooth_not_found_hint)
                emptyBinding.tvSecondaryDesc.isVisible = true
                emptyBinding.tvSecondaryDesc.setContentClickable()
                val fullText = getString(R.string.retry)
                // In the Normal state the action button is hidden, and a Retry link starts a new
                // search in the activity's lifecycle scope.
                emptyBinding.tvSecondaryDesc.text = SVSUiUtils.createClickableLink(fullText) {
                    lifecycleScope.launch { viewModel.searchCam(this@CamEditWifiConnectionActivity) }
                }
                emptyBinding.bAction.isGone = true
            }
        }
    }

    /**
     * Does nothing while no scan result is held; otherwise the scanned camera's Wi-Fi flag chooses
     * between the confirm dialog and the leave-with-error dialog.
     */
    internal fun doPunch() {
        viewModel.scanResult?.let {
            if (it.isSynoCamConnectedToWifi) {
                showPunchConfirmDialog()
            } else {
                showWifiNotConnectedDialog()
            }
        }
    }

    /**
     * Returns the launched Job. Any exception thrown inside it reaches the handler, which logs it
     * and shows the punch-failed dialog.
     */
    internal fun doTestConnection(camModel: CamModel, punchResult: SynoWifiCamConfigUseCase.SynocamPunchResult) = lifecycleScope.launch(
        CoroutineExceptionHandler { _, ex ->
            SLog.e(LogCategory.CamSettings, "Punch failed", ex)
            showPunchFailedDialog()
        }
    ) {
        // Copies the address, port, SSL flag, vendor and model from the stored camera, then
        // overlays the punch result on this fresh model for the test.
        val camAddModel = CamAddModel.create().apply {
            host = camModel.host
            port = camModel.port
            isConnectionOverSSL = camModel.isConnectionOverSSL
            applyPunchInfo(punchResult)

            vendor = camModel.vendor
            deviceModel = camModel.deviceModel
        }

        // The model is passed keyed by its own id; the test is expected to set isConnectable on
        // this same instance, which the next check reads.
        testConnectionViewModel.doTestConnection(mapOf(camAddModel.id to camAddModel))

        if (!camAddModel.isConnectable) {
            // Reads the first replayed account and password, so both flows must have emitted
            // already; an empty cache throws here and the handler shows the punch-failed dialog.
            val account = configViewModel.accountFlow.replayCache[0]
            val password = configViewModel.passwordFlow.replayCache[0]

            viewModel.closePunch(this@CamEditWifiConnectionActivity, account, password)

            // Throws if the scope was cancelled while the punch was being closed, so no dialog is
            // opened on a destroyed activity.
            ensureActive()
            showTestConnectFailedDialog()
        } else {
            // The punch result is saved only after a successful test, and the screen then leaves
            // for the main activity.
            viewModel.savePunchResult(punchResult)

            openMainActivity()
        }
    }

    /**
     * Non-cancelable. OK runs the whole sequence in order: turn off search loading, authenticate,
     * read the credentials, punch, test. Cancel leaves through the back callback.
     */
    private fun showPunchConfirmDialog() = AlertDialog.Builder(this)
        .setMessage(R.string.synocam_edit_punch_confirm)
        .setPositiveButton(R.string.str_ok) { _, _ ->
            lifecycleScope.launch {
                try {
                    // Both values must exist before any camera call; a missing one ends in the
                    // generic punch-failed dialog.
                    val camModel = viewModel.camModel ?: throw IllegalArgumentException("Empty camModel")
                    val scanResult = viewModel.scanResult ?: throw IllegalArgumentException("Empty scanResult")

                    viewModel.setSearchLoading(false)

                    val authenticated = configViewModel.authenticateCameraByPackage(this@CamEditWifiConnectionActivity, camModel, scanResult)
                    if (!authenticated) {
                        throw AuthenticateCameraFailedException()
                    }

                    val account = configViewModel.accountFlow.replayCache[0]
                    val password = configViewModel.passwordFlow.replayCache[0]

                    // A null punch result is treated as a failure by the check below.
                    val punchResult = viewModel.doPunch(this@CamEditWifiConnectionActivity, account, password)

                    if (punchResult == null || doTestConnection(camModel, punchResult) == null) {
                        throw RuntimeException("Punch failed")
                    }
                } catch (ex: AuthenticateCameraFailedException) {
                    SLog.e(LogCategory.CamSettings, "Punch failed", ex)
                    // A cancellation is also an Exception and would be caught here, so
                    // ensureActive rethrows it instead of showing a dialog once the scope is gone.
                    ensureActive()
                    showAuthenticateCameraFailedDialog()
                } catch (ex: Exception) {
                    SLog.e(LogCategory.CamSettings, "Punch failed", ex)
                    ensureActive()
                    showPunchFailedDialog()
                }
            }
        }
        .setNegativeButton(R.string.str_cancel) { _, _ ->
            onBackPressedDispatcher.onBackPressed()
        }
        .setCancelable(false)
        .show()

    private fun showWifiNotConnectedDialog() = showErrorLeaveDialog(R.string.synocam_edit_punch_wifi_not_connected)

    internal fun showPunchFailedDialog() = showErrorLeaveDialog(R.string.synocam_edit_punch_failed)

    internal fun showTestConnectFailedDialog() = showErrorLeaveDialog(R.string.synocam_edit_punch_test_connection_failed)

    internal fun showAuthenticateCameraFailedDialog() = showErrorLeaveDialog(R.string.synocam_edit_punch_authenticate_failed)

    /**
     * OK sends a back press, so every error ends the same way as the cancel path: RESULT_CANCELED
     * and task removal. The dialog cannot be dismissed any other way.
     */
    private fun showErrorLeaveDialog(@StringRes msgRes: Int) = AlertDialog.Builder(this)
        .setMessage(msgRes)
        .setPositiveButton(R.string.str_ok) { _, _ ->
            onBackPressedDispatcher.onBackPressed()
        }
        .setCancelable(false)
        .show()

    private fun setContentRange(contentView: View) {
        EdgeToEdgeHelper.setupContentRange(contentView, true)
    }

    /**
     * Opens the main activity with a setting-action intent that asks it to show the
     * camera-reconnected dialog, then finishes this screen. The explicit class and action make
     * sure MainActivity receives it.
     */
    internal fun openMainActivity() {
        val intent = SettingAction.createIntent(SettingAction.ShowCameraReconnectedDialog)
            .apply {
                setClass(this@CamEditWifiConnectionActivity, MainActivity::class.java)
                action = "com.zalvono.BeeCamera.CAMERA_SETTING_ACTION"
            }

        SynoUtils.startActivityWithFlag(tagName, this, intent)
        finish()
    }

    companion object {
        const val DO_PUNCH = "DO_PUNCH"
    }
}

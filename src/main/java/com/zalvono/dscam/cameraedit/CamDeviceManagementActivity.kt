/*
 * Hosts the camera device management screen and connects its view model to navigation, dialogs and
 * snackbars. In onCreate it registers a result launcher that the view model uses to start other
 * screens. When such a screen returns, settings are fetched again, and this screen closes if the
 * result carries CLOSE_WIZARD. Settings are also fetched each time the base class reports a loaded
 * camera. Observers on camera activation, camera errors and UI actions send the user to
 * MainActivity or show error dialogs.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.ui.component.dialog.CamSettingErrorDialogHelper
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.settings.model.SettingAction
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SVSCamBaseActivity
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import kotlinx.coroutines.launch

class CamDeviceManagementActivity : SVSCamBaseActivity() {

    companion object {
        /**
         * Boolean extra read from a launched screen's result intent, and a true value finishes
         * this activity.
         */
        const val CLOSE_WIZARD = "close_wizard"
    }

    private lateinit var snackbarController: SnackbarController
    private val camViewModel: CamDeviceManagementViewModel by viewModels {
        CamDeviceManagementViewModel.FACTORY
    }
    override val titleResId: Int = R.string.cam_info_page_title
    override val childFragmentClass: Class<CamDeviceManagementFragment> =
        CamDeviceManagementFragment::class.java
    override val viewModel: CamDeviceManagementViewModel
        get() = camViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration comes before super.onCreate because activity result launchers must be
        // registered before the activity is started. The refetch runs for every result, including
        // results with no data.
        viewModel.resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.let {
                // A missing extra defaults to false, so this screen stays open.
                if (it.getBooleanExtra(CLOSE_WIZARD, false)) {
                    finish()
                }
            }
            lifecycleScope.launch {
                viewModel.fetchCurrentSettings()
            }

        }
        super.onCreate(savedInstanceState)

        // The platform content root serves as the anchor view for snackbars.
        val contentViewGroup = findViewById<View>(android.R.id.content)
        initSnackbarController(contentViewGroup)
        observeViewModels()
    }

    override fun onCamLoaded(bundle: Bundle) {
        super.onCamLoaded(bundle)
        lifecycleScope.launch {
            viewModel.fetchCurrentSettings()
        }
    }

    private fun initSnackbarController(contentViewGroup: View) {
        snackbarController = SnackbarController(
            lifecycleOwner = this,
            view = contentViewGroup
        ) {
            // Only these two snackbar states show a message, and all other states are ignored.
            if (it is BCSnackbarState.CamSetting.LoadFailed) {
                snackbarController.show(getString(R.string.commfail))
            } else if (it is BCSnackbarState.CamSetting.ChangeSettingsFailed) {
                snackbarController.show(getString(R.string.str_try_later))
            }
        }
    }

    private fun observeViewModels() {
        // A true value replaces this screen with MainActivity, while false does nothing.
        viewModel.observeCameraActivating(Observer<Boolean> { isActivating ->
            if (isActivating) {
                val intent = Intent(this, MainActivity::class.java)
                SynoUtils.startActivityWithFlag(
                    tagName, this,
                    intent
                )
                finish()
            }
        })
        lifecycleScope.launch {
            // After either dialog's callback runs, the app returns to the multi-view through
            // openMultiView.
            viewModel.observeCamError.collect {
                if (it == CamDeviceManagementUiAction.ShowCamRemovedDialog) {
                    CamSettingErrorDialogHelper.showCameraNoLongerExistsDialog(this@CamDeviceManagementActivity) {
                        openMultiView()
                    }
                } else if (it == CamDeviceManagementUiAction.ShowCamUnknownDialog) {
                    CamSettingErrorDialogHelper.showCameraUnknowStatusDialog(this@CamDeviceManagementActivity) {
                        openMultiView()
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.uiAction.collect {
                if (it == CamDeviceManagementUiAction.ShowDuplicateNameDialog) {
                    CamSettingErrorDialogHelper.showDuplicateNameDialog(this@CamDeviceManagementActivity)
                    // The action is cleared right after the duplicate-name dialog is shown, and
                    // other actions are left untouched.
                    viewModel.clearUiAction()
                }
            }
        }
    }

    /**
     * Builds a ShowMultiView setting intent aimed at MainActivity with a fixed action string,
     * starts it with the shared flag helper, and then finishes this screen.
     */
    fun openMultiView() {
        val intent = SettingAction.createIntent(SettingAction.ShowMultiView)
        intent.setClass(this, MainActivity::class.java)
        intent.setAction("com.zalvono.BeeCamera.CAMERA_SETTING_ACTION")
        SynoUtils.startActivityWithFlag(tagName, this, intent)
        finish()
    }

    /**
     * No loading provider is given to the base class.
     */
    override val loadingProvider: LoadingViewModelInterface?
        get() = null
}

/*
 * Runs the camera firmware-update settings screen. It draws the view model's UI state with Compose
 * and attaches a snackbar controller to the window's root view. It then starts collecting the view
 * model's flows and asks the view model to check for an online upgrade. A finish signal opens
 * MainActivity and closes this screen. Each UI action either emits a snackbar state or opens the
 * firmware update screen.
 */
package com.zalvono.bee.cam.ui.firmware.update.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.firmware.update.FirmwareUpdateActivity
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import kotlinx.coroutines.launch

class FirmwareUpdateSettingActivity : ComponentActivity(), TagName {

    /**
     * The view model is built lazily on first access. The camId extra is required: a missing extra
     * reads as -1 and throws IllegalArgumentException.
     */
    internal val viewModel by viewModels<FirmwareUpdateSettingViewModel> {
        val camId = intent.getIntExtra("camId", -1)
            .takeIf { it != -1 } ?: throw IllegalArgumentException("cam id is required")
        FirmwareUpdateSettingViewModel.createViewModelFactory(camId)
    }

    private lateinit var snackbarController: SnackbarController

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both system bars are transparent so the content draws behind them, and this is set up
        // before super.onCreate.
        enableEdgeToEdge(
            SystemBarStyle.auto(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT),
            SystemBarStyle.auto(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT),
        )

        super.onCreate(savedInstanceState)
        setContent {
            val state by viewModel.uiState.collectAsState()
            BeeCamTheme {
                FirmwareUpdateSettingContent(this, state)
            }
        }
        initSnackbarController(window.decorView)
        observeViewModels()
        // This runs on every onCreate, so recreating the activity, for example on rotation,
        // requests the upgrade check again.
        viewModel.checkOnlineUpgrade()
    }

    private fun initSnackbarController(view: View) {
        // The callback reacts only to LoadFailed, showing the communication-failure string. It
        // ignores every other state.
        snackbarController = SnackbarController(this, view) { state ->
            if (state is BCSnackbarState.CamSetting.LoadFailed) {
                snackbarController.show(getString(R.string.commfail))
            }
        }
    }

    private fun observeViewModels() {
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and resumes when it returns,
            // so signals are not handled while the screen is in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.finishActivity.collect { shouldFinish ->
                    if (shouldFinish) {
                        val intent = Intent(this@FirmwareUpdateSettingActivity, MainActivity::class.java)
                        SynoUtils.startActivityWithFlag(tagName, this@FirmwareUpdateSettingActivity, intent)
                        finish()
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiAction.collect { action ->
                    when (action) {
                        is FirmwareUpdateSettingUiAction.ShowSnackbar -> BCSnackbarState.tryEmit(action.snackbarState)

                        FirmwareUpdateSettingUiAction.GoToFirmwareUpdate -> goToFirmwareUpdate()
                    }
                }
            }
        }
    }

    internal fun goToFirmwareUpdate() {
        // The firmware update screen gets the view model's cameraId.
        startActivity(FirmwareUpdateActivity.newIntent(this, viewModel.cameraId))
    }

    companion object {

        private const val TAG = "FirmwareUpdateSettingActivity"

        fun newIntent(context: Context): Intent {
            return Intent(context, FirmwareUpdateSettingActivity::class.java)
        }
    }
}

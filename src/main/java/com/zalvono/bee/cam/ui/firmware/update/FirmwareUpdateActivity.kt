/*
 * Hosts the firmware update screen for one camera, whose Int id arrives as an intent extra.
 * onCreate draws the view model's UI state with Compose, starts watching the view model's finish
 * signal, and then asks the view model to check for an upgrade, passing along a retry flag from
 * the intent. Back, the negative button, the positive button outside Failure, and a true finish
 * signal all lead to goToCameraList, which opens MainActivity's multi-view settings action and
 * finishes this activity.
 */
package com.zalvono.bee.cam.ui.firmware.update

import androidx.compose.runtime.Composable
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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
import com.zalvono.bee.cam.ui.settings.model.SettingAction
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import kotlinx.coroutines.launch

/**
 * Activity for managing the firmware update flow for a camera device.
 */
class FirmwareUpdateActivity : ComponentActivity(), TagName {
    /**
     * The factory runs the first time viewModel is read, which happens during onCreate. If the
     * extra is missing, it defaults to -1 and the exception is thrown there, so the intent should
     * be built with newIntent.
     */
    private val viewModel: FirmwareUpdateViewModel by viewModels {
        val cameraId = intent.getIntExtra(KEY_CAMERA_ID, -1)
        if (cameraId == -1) throw IllegalArgumentException("Camera ID is required")
        FirmwareUpdateViewModel.createViewModelFactory(cameraId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both bars are made transparent before super.onCreate. SystemBarStyle.auto then picks
        // light or dark bar icons from the system theme.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)
        setContent {
            // collectAsState recomposes the screen each time the view model emits a new state.
            val uiState by viewModel.uiState.collectAsState()
            BeeCamTheme {
                FirmwareUpdateContent(
                    uiState = uiState,
                    callback = object : FirmwareUpdateCallback {
                        override fun onNavigateBack() {
                            goToCameraList()
                        }
                    }
                )
            }
        }
        observeViewModels()
        checkToUpgradeFirmware()
    }

    @Composable
    private fun FirmwareUpdateContent(uiState: FirmwareUpdateUiState, callback: FirmwareUpdateCallback) {
        FirmwareUpdateScreen(
            uiState = uiState,
            onBack = callback::onNavigateBack,
            // Failure offers a retry; while downloading or updating the button leads back.
            onPositiveButtonClick = {
                if (uiState.updateStatus == FirmwareUpdateUiState.UpdateStatus.Failure) {
                    viewModel.retryUpgradeFirmware()
                } else {
                    callback.onNavigateBack()
                }
            },
            onNegativeButtonClick = callback::onNavigateBack,
        )
    }

    private fun observeViewModels() {
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED. It is cancelled when
            // the activity stops and starts again when it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.shouldFinish.collect { shouldFinish ->
                    if (shouldFinish) {
                        goToCameraList()
                    }
                }
            }
        }
    }

    private fun checkToUpgradeFirmware() {
        // If the extra is absent, this is false, the same default that newIntent uses.
        val isRetryByAdd = intent.getBooleanExtra(KEY_IS_RETRY_BY_ADD, false)
        viewModel.checkToUpgradeFirmware(isRetryByAdd)
    }

    private fun goToCameraList() {
        // The intent carries the ShowMultiView action for MainActivity, which is set as the
        // explicit target class with a custom action string.
        val intent = SettingAction.createIntent(SettingAction.ShowMultiView)
            .apply {
                setClass(this@FirmwareUpdateActivity, MainActivity::class.java)
                action = "com.zalvono.BeeCamera.CAMERA_SETTING_ACTION"
            }
        SynoUtils.startActivityWithFlag(tagName, this, intent)
        // The activity finishes right after starting the next one, so this update screen is not
        // left on the back stack.
        finish()
    }

    companion object {
        private const val TAG = "FirmwareUpdateActivity"
        private const val KEY_CAMERA_ID = "camera_id"
        private const val KEY_IS_RETRY_BY_ADD = "is_retry_by_add"

        /**
         * This is the only builder shown that sets both extras the activity reads; isRetryByAdd
         * defaults to false.
         */
        fun newIntent(
            context: Context,
            cameraId: Int,
            isRetryByAdd: Boolean = false,
        ): Intent =
            Intent(context, FirmwareUpdateActivity::class.java)
                .putExtra(KEY_CAMERA_ID, cameraId)
                .putExtra(KEY_IS_RETRY_BY_ADD, isRetryByAdd)
    }
}

/**
 * Lets the composable content ask the activity to navigate back without holding a reference to it.
 */
interface FirmwareUpdateCallback {
    fun onNavigateBack()
}

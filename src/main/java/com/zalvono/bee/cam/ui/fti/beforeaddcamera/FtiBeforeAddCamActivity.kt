/*
 * Walks the user through a short setup sequence before the add-camera flow, with the first page
 * chosen from the camera type in the launching intent. A Compose state holds the current Step, and
 * each change to it rebuilds the page content through createUiState. The back and positive buttons
 * either move between steps or finish the activity. From an SD card step, the positive button
 * forwards this activity's extras to SynoWifiCamAddActivity through a result launcher. A
 * successful result is passed back to this activity's caller, and then this activity finishes.
 */
package com.zalvono.bee.cam.ui.fti.beforeaddcamera

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.bee.cam.ui.addcamera.model.CameraType.Companion.getCameraType
import com.zalvono.bee.cam.ui.fti.FtiPageScreen
import com.zalvono.bee.cam.ui.fti.FtiPageUiState
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FtiBeforeAddCamActivity : ComponentActivity() {

    /**
     * Wireless cameras go from PowerOnCamera to InsertSdCardToWirelessCamera, and wired cameras go
     * from ConnectYourCamera to InsertSdCardToWiredCamera.
     */
    enum class Step {
        PowerOnCamera,
        ConnectYourCamera,
        InsertSdCardToWirelessCamera,
        InsertSdCardToWiredCamera,
    }

    private fun getDefaultStep(): Step {
        val cameraType = intent.getCameraType()
        // The when has no else branch, so it relies on Wired and Wireless being the only
        // CameraType values.
        return when (cameraType) {
            CameraType.Wired -> Step.ConnectYourCamera
            CameraType.Wireless -> Step.PowerOnCamera
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                android.graphics.Color.TRANSPARENT,
                android.graphics.Color.TRANSPARENT
            ),
            navigationBarStyle = SystemBarStyle.auto(
                android.graphics.Color.TRANSPARENT,
                android.graphics.Color.TRANSPARENT
            ),
        )
        super.onCreate(savedInstanceState)
        // Read once here and captured by the composition; going back from an SD card step and the
        // reset after launching both return to this value.
        val defaultStep = getDefaultStep()

        setContent {
            BeeCamTheme {
                val step = remember { mutableStateOf(defaultStep) }
                // Keyed on step.value, so the page is rebuilt only when the step changes; for
                // example, moving from PowerOnCamera to InsertSdCardToWirelessCamera swaps the
                // image, title, description and button text.
                val uiState by remember(step.value) {
                    mutableStateOf(createUiState(step = step.value))
                }
                val scope = rememberCoroutineScope()

                FtiPageScreen(
                    uiState = uiState,
                    onBackClick = {
                        when (step.value) {
                            Step.PowerOnCamera,
                            Step.ConnectYourCamera -> finish()

                            // Back from an SD card step returns to the first step instead of
                            // closing the activity.
                            Step.InsertSdCardToWirelessCamera,
                            Step.InsertSdCardToWiredCamera -> step.value = defaultStep
                        }
                    },
                    onPositiveButtonClick = {
                        when (step.value) {
                            Step.PowerOnCamera -> {
                                step.value = Step.InsertSdCardToWirelessCamera
                            }

                            Step.InsertSdCardToWirelessCamera,
                            Step.InsertSdCardToWiredCamera -> {
                                openAddCamPage()
                                // Go back to the first step once the add-camera page has opened
                                scope.launch {
                                    // The scope is tied to the composition, so this reset is
                                    // cancelled if the composition is disposed before the 500 ms
                                    // pass.
                                    delay(500)
                                    step.value = defaultStep
                                }
                            }

                            Step.ConnectYourCamera -> {
                                step.value = Step.InsertSdCardToWiredCamera
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Registered in a property initializer, which runs before onCreate; registerForActivityResult
     * must be called before the activity is started. Results other than RESULT_OK are ignored, so
     * the user stays on this page.
     */
    private val addCameraFlowLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Copies the child activity's result extras into a new intent; if the result carries
            // no data, an intent with no extras is still returned with RESULT_OK.
            val data = Intent().apply {
                result.data?.let { putExtras(it) }
            }
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * The two SD card steps share their title, description and button text and differ only in the
     * image.
     */
    internal fun createUiState(step: Step): FtiPageUiState = when (step) {
        Step.PowerOnCamera -> FtiPageUiState(
            imageResourceId = R.drawable.bc_img_power_on,
            titleResourceId = R.string.fti_power_section_title,
            descriptionResourceId = R.string.fti_power_camera_description,
            positiveButtonTextResourceId = R.string.str_power_on
        )

        Step.ConnectYourCamera -> FtiPageUiState(
            imageResourceId = R.drawable.bc_img_power_on_wired,
            titleResourceId = R.string.fti_connect_camera_section_title,
            descriptionResourceId = R.string.fti_connect_camera_description,
            positiveButtonTextResourceId = R.string.str_connected
        )

        Step.InsertSdCardToWirelessCamera -> FtiPageUiState(
            imageResourceId = R.drawable.bc_img_insert_sdcard,
            titleResourceId = R.string.fti_insert_sd_card_section_title,
            descriptionResourceId = R.string.fti_insert_sd_card_description,
            positiveButtonTextResourceId = R.string.str_next
        )

        Step.InsertSdCardToWiredCamera -> FtiPageUiState(
            imageResourceId = R.drawable.bc_img_insert_sdcard_wired,
            titleResourceId = R.string.fti_insert_sd_card_section_title,
            descriptionResourceId = R.string.fti_insert_sd_card_description,
            positiveButtonTextResourceId = R.string.str_next
        )
    }

    internal fun openAddCamPage() {
        val intent = Intent(this, SynoWifiCamAddActivity::class.java)
        // The qualified this is needed because the local intent shadows the activity's intent
        // property; the copied extras carry the launch arguments, including the camera type, into
        // the add-camera activity.
        this@FtiBeforeAddCamActivity.intent.extras?.let { intent.putExtras(it) }
        addCameraFlowLauncher.launch(intent)
    }
}

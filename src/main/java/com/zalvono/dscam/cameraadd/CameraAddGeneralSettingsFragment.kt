/*
 * Last step of the camera-add flow: it shows the general-settings preference screen and, on done,
 * saves settings for the selected camera, then closes the activity with a result.
 */
package com.zalvono.dscam.cameraadd

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

class CameraAddGeneralSettingsFragment : CameraAddBaseFragment() {
    override val title: String get() = getString(R.string.camera_setting)
    override val nextStepText: String get() = getString(R.string.str_done)
    override val childFragment: CameraAddGeneralSettingsPreferenceFragment by lazy {
        CameraAddGeneralSettingsPreferenceFragment()
    }

    override fun enterNextPage() {
        isLoading = true

        // Runs in lifecycleScope, so it is cancelled with the fragment; loading stays on across
        // the save call and a three-second delay.
        lifecycleScope.launch {
            viewModel.generalSettingViewModel.sendSaveSettingsApi(viewModel.selectedCamera)
            delay(3.seconds)
            isLoading = false
            activity?.apply {
                setResult(Activity.RESULT_OK, Intent().putExtra("camera_add", viewModel.selectedCameraSize))
                finish()
            }
        }
    }
}

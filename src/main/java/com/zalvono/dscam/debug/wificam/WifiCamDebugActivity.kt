/*
 * Runs a step-by-step Wi-Fi camera diagnosis screen in which the current step in viewModel's
 * stepFlow sets the title and the child fragment. Two helper view models, one for BLE auth and one
 * for setup, report true flags back into viewModel and draw their config use case from it.
 * Location state is watched, and a dialog that cannot be cancelled asks the user to enable it.
 */
package com.zalvono.dscam.debug.wificam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.SynoCamBleAuthViewModel
import com.zalvono.svslib.core.util.SVSSystemSettingsUtils
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class WifiCamDebugActivity: SVSBaseActivity() {
    companion object {
        const val SERIAL_NUMBER = "serial_number"
        const val BLE_ADDRESS = "ble_address"
        const val ACTIVATED = "activated"
    }

    private val viewModel by viewModels<WifiCamDebugViewModel>()
    private val authViewModel by viewModels<SynoCamBleAuthViewModel> {
        SynoCamBleAuthViewModel.Factory(this)
    }
    private val setupViewModel by viewModels<WifiCamDebugSetupViewModel>()

    private var permissionDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both view models take the launch intent and any saved state before any flow below is
        // collected.
        viewModel.init(savedInstanceState, intent)
        setupViewModel.init(savedInstanceState, intent)

        // Auth and setup both get their config use case from viewModel's
        // getSynoWifiCamConfigUseCase. The auth view model outlives a turned activity, so this
        // activity, not the one it was made with, owns the use case.
        authViewModel.wifiCamConfigUseCaseProvider = { _: LifecycleOwner, context: Context ->
            viewModel.getSynoWifiCamConfigUseCase(this, context)
        }

        // Unlike the auth provider, this one passes the caller's lifecycle owner on instead of
        // binding to this activity.
        setupViewModel.wifiCamConfigUseCaseProvider = { lifecycleOwner: LifecycleOwner, context: Context ->
            viewModel.getSynoWifiCamConfigUseCase(lifecycleOwner, context)
        }

        lifecycleScope.launch {
            // Because autoLoadChildFragment is false, this collector is what reloads the child
            // fragment, whose class comes from the step just emitted.
            viewModel.stepFlow.collect {
                setTitle(it.titleResId)
                loadChildFragment(null)
            }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // The filter drops false values, so only a successful auth advances viewModel, and the
            // call runs on the IO dispatcher rather than the main thread.
            authViewModel.authStateField.filter { it }.collect {
                viewModel.onAuthSuccess()
            }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // Likewise, only a true connection flag reaches viewModel, off the main thread.
            setupViewModel.isConnectToCamWifiField.filter { it }.collect {
                viewModel.onConnectToCamWifi()
            }
        }

        // request ssid and location permission
        lifecycleScope.launch {
            // Each emitted list pairs a setting with its state; only the Location entry is
            // checked, and any state other than Normal shows the dialog.
            SVSSystemSettingsUtils.requestWhenResume(
                SVSSystemSettingsUtils.SystemSetting.getWifiSSID(), this@WifiCamDebugActivity
            )
                .collect { results ->
                    results.find { it.first == SVSSystemSettingsUtils.SystemSetting.Location }?.let {
                        if (it.second != SVSSystemSettingsUtils.SystemSettingState.Normal) {
                            showLocationPermissionDialog()
                        }
                    }
                }
        }
    }

    override val titleResId: Int = R.string.str_diagnosis

    override val isLoadingBlocking: Boolean = true

    override val autoLoadChildFragment: Boolean = false

    override val loadingProvider: WifiCamDebugViewModel
        get() = viewModel

    override val childFragmentClass: Class<out Fragment>
        get() = viewModel.stepFlow.value.fragmentClass

    private fun showLocationPermissionDialog() {
        // Later non-Normal results must not stack a second dialog while one is showing.
        if (permissionDialog != null) {
            return
        }
        // Dismissal clears the field, so a later non-Normal result can show the dialog again.
        permissionDialog = AlertDialog.Builder(this)
            .setMessage(R.string.debug_wifi_cam_location_permission)
            .setCancelable(false)
            .setPositiveButton(R.string.str_settings) { dialog, which ->
                startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setOnDismissListener { permissionDialog = null }
            .show()
    }
}

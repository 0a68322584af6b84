/*
 * Runs a three-step camera Wi-Fi debug flow: init reads the launching Intent once, stepFlow tells
 * the screen which Fragment and title to show, and onAuthSuccess and onConnectToCamWifi move it
 * forward. The values read in init feed the single SynoWifiCamConfigUseCase created on demand.
 */
package com.zalvono.dscam.debug.wificam

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.SynoCamBleAuthFragment
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WifiCamDebugViewModel(application: Application) :
    AndroidViewModel(application),
    LoadingViewModelInterface,
    TagName {

    private var useCase: SynoWifiCamConfigUseCase? = null
    override val isLoadingState = MutableStateFlow(false)
    private var isSynoCamActivated = false
    private var serialNumber = ""
    private var bleAddress = ""
    /**
     * Set on the first init call, so any later call returns before reading the extras or changing
     * the step.
     */
    private var isInitialized = false

    /**
     * Starts at AUTHENTICATE, so init choosing AUTHENTICATE gives collectors no new value, since a
     * StateFlow drops equal values.
     */
    private val _stepFlow = MutableStateFlow(WifiDebugStep.AUTHENTICATE)
    val stepFlow = _stepFlow.asStateFlow()

    /**
     * Each step pairs the Fragment class to show with its title; both debug steps share one title.
     */
    enum class WifiDebugStep (val fragmentClass: Class<out Fragment>, @field:StringRes val titleResId: Int) {
        AUTHENTICATE(SynoCamBleAuthFragment::class.java, R.string.authenticate_camera),
        DEBUG_WIFI_CAM_SETUP(WifiCamDebugSetupFragment::class.java, R.string.str_debug),
        DEBUG_WEB_VIEW(WifiCamDebugWebViewFragment::class.java, R.string.str_debug);

        companion object {

            fun get(type: Int): WifiDebugStep {
                return Common.getEnum(type, DEBUG_WEB_VIEW)
            }
        }
    }

    /**
     * When this view model survives a recreation, the step already held in stepFlow is kept, because
     * re-reading the extras here would reset it to the first step.
     */
    fun init(savedInstanceState: Bundle?, intent: Intent) {
        if (isInitialized) {
            return
        }
        isInitialized = true

        val extras = intent.extras
        if (extras != null) {
            // Missing keys fall back to false and empty strings, which sends the flow to the setup
            // step.
            isSynoCamActivated = extras.getBoolean("activated")
            serialNumber = extras.getString("serial_number", "")
            bleAddress = extras.getString("ble_address", "")
        }

        setStep(
            if (isSynoCamActivated) {
                WifiDebugStep.AUTHENTICATE
            } else {
                WifiDebugStep.DEBUG_WIFI_CAM_SETUP
            }
        )
    }

    fun onAuthSuccess() = setStep(WifiDebugStep.DEBUG_WIFI_CAM_SETUP)
    fun onConnectToCamWifi() = setStep(WifiDebugStep.DEBUG_WEB_VIEW)

    fun getSynoWifiCamConfigUseCase(lifecycleOwner: LifecycleOwner, context: Context): SynoWifiCamConfigUseCase {
        // Built once and cached, so later calls ignore the lifecycleOwner and context they pass;
        // init must run first for the use case to see the Intent values.
        return useCase ?: SynoWifiCamConfigUseCase(lifecycleOwner, context, isSynoCamActivated, serialNumber, bleAddress).also { useCase = it }
    }

    /**
     * Launched on viewModelScope, so no step is set once the view model is cleared.
     */
    private fun setStep(step: WifiDebugStep) = viewModelScope.launch {
        _stepFlow.emit(step)
    }
}

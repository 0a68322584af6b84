/*
 * Holds the state of the wireless camera add flow: the current setup step and the sets of BLE and
 * network cameras the user has selected, each exposed read-only as a StateFlow. A derived flow
 * decides whether the debug page may be opened, and it is collected eagerly so its value can be
 * read synchronously. When the flow ends, createResultIntent merges both selections into one JSON
 * set of SynoCamInfo. createDebugIntent expects canEnterDebugPage to be true first, because it
 * reads the single selected BLE camera.
 */
package com.zalvono.dscam.camera.add.wireless

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.squareup.moshi.adapter
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.debug.wificam.WifiCamDebugActivity
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SynoWifiCamAddViewModel(application: Application) : AndroidViewModel(application), LoadingViewModelInterface,
    TagName {

    companion object {
        fun provideFactory(activity: ComponentActivity) = viewModelFactory {
            initializer {
                SynoWifiCamAddViewModel(activity.application)
            }
        }
    }

    override val isLoadingState = MutableStateFlow(false)

    /**
     * The flow starts on the camera search list.
     */
    private val _stepFlow = MutableStateFlow(WifiCamConfigStep.SEARCH_LIST)
    private val _selectedBleDeviceFlow = MutableStateFlow(setOf<SynoCamBleInfo>())
    private val _selectedNetworkDeviceFlow = MutableStateFlow(setOf<SynoCamInfo>())

    // The debug page is only reachable with exactly one BLE camera and no network camera selected
    private val canEnterDebugPageField =
        _selectedBleDeviceFlow.combine(_selectedNetworkDeviceFlow) { ble, network ->
            ble.size == 1 && network.isEmpty()
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * This is a getter, so it reads stepFlow at call time even though stepFlow is declared below
     * it.
     */
    val step get() = stepFlow.value
    val stepFlow = _stepFlow.asStateFlow()

    /**
     * Eager sharing keeps this value current with no collector, so it can be read synchronously
     * right after a selection change.
     */
    val canEnterDebugPage get() = canEnterDebugPageField.value
    val selectedBleDevicesFlow = _selectedBleDeviceFlow.asStateFlow()
    val selectedNetworkDevicesFlow = _selectedNetworkDeviceFlow.asStateFlow()

    /**
     * Replaces the whole selection rather than adding to it, so callers pass the full current set.
     */
    fun updateSelectedBleDevice(wifiCamList: Set<SynoCamBleInfo>) {
        _selectedBleDeviceFlow.update { wifiCamList }
    }

    fun updateSelectedNetworkDevice(camList: Set<SynoCamInfo>) {
        _selectedNetworkDeviceFlow.update { camList }
    }

    /**
     * The step is emitted from a coroutine, so the change is not visible to the caller on return;
     * emitting the current step again changes nothing, because StateFlow ignores equal values.
     */
    fun navigateStep(step: WifiCamConfigStep) = viewModelScope.launch {
        _stepFlow.emit(step)
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun createResultIntent(bleInfoSet: Set<SynoCamBleInfo>): Intent {
        val result = Intent()
        // Set plus list gives a set, so BLE entries equal to a network entry collapse; for
        // example, two network cameras and one distinct BLE camera give three entries.
        val camList = selectedNetworkDevicesFlow.value + bleInfoSet.map {
            it.toSynoCamInfo
        }
        result.putExtra(
            "camInfo",
            serializeMoshi.adapter<Set<SynoCamInfo>>().toJson(camList)
        )
        return result
    }

    fun createDebugIntent(context: Context): Intent? {
        // A StateFlow's replayCache holds just its current value, and first() throws on an empty
        // set, so this relies on exactly one BLE camera being selected.
        val selected = _selectedBleDeviceFlow.replayCache[0].first()
        // Returns null when the camera has no scan result or device address.
        val address = selected.scanResult?.device?.address ?: return null
        val debug = Intent(context, WifiCamDebugActivity::class.java)
        debug.putExtra("ble_address", address)
        debug.putExtra("serial_number", selected.serialNumber)
        debug.putExtra("activated", selected.isActivated)
        return debug
    }
}

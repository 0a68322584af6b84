/*
 * Holds the state for the Wi-Fi camera debug setup: the serial number from the launching intent,
 * whether the camera supports debug AP mode, and whether the phone is on the camera's Wi-Fi.
 * checkConnection gets a use case from an externally assigned provider, queries support, and
 * switches the camera into debug mode. It then compares the current SSID against a prefix built
 * from the model name. The serial number read by init feeds that prefix.
 */
package com.zalvono.dscam.debug.wificam

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.flow.MutableStateFlow

class WifiCamDebugSetupViewModel(application: Application) : AndroidViewModel(application), LoadingViewModelInterface, TagName {

    /** Camera's Wi-Fi SSID: model name prefix followed by a placeholder. */
    val targetSSID: String
        get() = targetSSIDPrefix + "XXXXXX"

    /**
     * Stays false when no provider is set, since the support query is then skipped.
     */
    var isCamSupportDebugApMode: Boolean = false
        private set

    val isConnectToCamWifi: Boolean
        get() = isConnectToCamWifiField.value

    /**
     * Set only after enterWifiDebugMode returns true; from then on checkConnection skips the use
     * case and only re-checks the SSID.
     */
    private var isCamApMode: Boolean = false

    /**
     * If null, checkConnection still runs the SSID comparison but never queries the camera.
     */
    var wifiCamConfigUseCaseProvider: ((LifecycleOwner, Context) -> SynoWifiCamConfigUseCase)? = null

    override val isLoadingState = MutableStateFlow(false)

    private var serialNumber: String = ""
    /**
     * For example, a model name "X1" gives "X1_", so a current SSID "X1_A1B2C3" counts as
     * connected.
     */
    private val targetSSIDPrefix: String
        get() = SynoCamModel.getBySerialNum(serialNumber).modelName + "_"

    val isConnectToCamWifiField = MutableStateFlow(false)

    fun init(savedInstanceState: Bundle?, intent: Intent) {
        // When restoring, the intent is not read again; serialNumber keeps whatever this instance
        // already holds.
        if (savedInstanceState != null) {
            return
        }
        intent.extras?.let {
            // A missing key leaves serialNumber as an empty string.
            serialNumber = it.getString("serial_number", "")
        }
    }

    private fun getCurrentSSID() = SVSNetworkUtils.getConnectedWifiSSID()

    suspend fun checkConnection(lifecycleOwner: LifecycleOwner, context: Context) {
        isLoading = true
        if (isCamApMode.not()) {
            wifiCamConfigUseCaseProvider?.invoke(lifecycleOwner, context)?.run {
                isCamSupportDebugApMode = isSupportDebugApMode()
                if (isCamSupportDebugApMode) {
                    val enterResult = enterWifiDebugMode()
                    // Compared with true, so both null and false count as failure and leave
                    // isCamApMode false, which makes the next call try again.
                    if (enterResult == true) {
                        SLog.i(LogCategory.SynoWifiCam, "enterWifiDebugMode success")
                        isCamApMode = true
                    } else {
                        SLog.e(LogCategory.SynoWifiCam, "enterWifiDebugMode failed")
                    }
                } else {
                    SLog.i(LogCategory.SynoWifiCam, "Camera do not support ap mode")
                }
            }
        }
        // A null SSID, such as when no Wi-Fi is connected, yields false.
        isConnectToCamWifiField.emit(getCurrentSSID()?.startsWith(targetSSIDPrefix) ?: false)
        isLoading = false
    }

}

/*
 * Holds the form state for joining a camera to a Wi-Fi network and works out whether the connect
 * action should be enabled. init reads the access point and address settings from the Intent into
 * four MutableStateFlows, then snapshots them as originData. Each updateX method replaces one
 * field of networkFlow. connectEnableFlow recombines all four flows on every change and is true
 * only when the input passes validation and differs from that snapshot under Data's own equality
 * rules.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Intent
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.svslib.core.util.SVSNetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class WifiNetworkConfigViewModel : ViewModel() {

    /**
     * Snapshot of the form used only for comparison. Besides the field comparisons in equals,
     * isCurrentWifi also picks which comparison applies.
     */
    private data class Data(
        val isCurrentWifi: Boolean,
        val ssid: String,
        val password: String,
        val networkConfiguration: NetworkConfiguration
    ) {
        // For the current Wi-Fi only the network settings count; otherwise SSID and password,
        // plus the static addresses when the other side is not on DHCP.
        override fun equals(other: Any?): Boolean {
            if (other is Data) {
                // connectEnableFlow evaluates originData != newData, so this is the snapshot and
                // other is the live form. For example, with a non-current network and the form on
                // DHCP, only SSID and password count.
                return if (this.isCurrentWifi) {
                    if (this.networkConfiguration.dhcp == CamEditDefine.SynocamIpMode.DHCP
                        &&
                        other.networkConfiguration.dhcp == CamEditDefine.SynocamIpMode.DHCP
                    ) {
                        true
                    } else {
                        this.networkConfiguration == other.networkConfiguration
                    }
                } else {
                    if (other.networkConfiguration.dhcp != CamEditDefine.SynocamIpMode.DHCP) {
                        this.ssid == other.ssid &&
                                this.password == other.password &&
                                this.networkConfiguration.ipAddress == other.networkConfiguration.ipAddress &&
                                this.networkConfiguration.subnetMask == other.networkConfiguration.subnetMask &&
                                this.networkConfiguration.defaultGw == other.networkConfiguration.defaultGw &&
                                this.networkConfiguration.primaryDns == other.networkConfiguration.primaryDns &&
                                this.networkConfiguration.secondaryDns == other.networkConfiguration.secondaryDns
                    } else {
                        this.ssid == other.ssid &&
                                this.password == other.password
                    }
                }
            }
            return false
        }

        /**
         * Combines ssid, password and networkConfiguration with the usual 31 multiplier and leaves
         * isCurrentWifi out.
         */
        override fun hashCode(): Int {
            var result = ssid.hashCode()
            result = 31 * result + password.hashCode()
            result = 31 * result + networkConfiguration.hashCode()
            return result
        }
    }

    val passwordFlow = MutableStateFlow("")
    val securityTypeFlow = MutableStateFlow(SecurityMode.WPA2_3)
    val ssidFlow = MutableStateFlow("")
    val networkFlow = MutableStateFlow(NetworkConfiguration(CamEditDefine.SynocamIpMode.DHCP))

    /**
     * Stays null until init runs, and null never equals a Data, so the difference check passes
     * until then.
     */
    private var originData : Data? = null

    /**
     * isCurrentWifi is read inside the lambda on each emission, not when this property is built.
     * Until something collects the flow, value stays false, and it is kept running for 5 seconds
     * after the last collector leaves.
     */
    val connectEnableFlow =
        combine(
            ssidFlow,
            passwordFlow,
            securityTypeFlow,
            networkFlow
        ) { ssid, password, securityType, networkConfiguration ->
            val newData = Data(isCurrentWifi, ssid, password, networkConfiguration)
            // A password is only required for a secured network that is not the current one
            val isPasswordValid = if (securityType != SecurityMode.None && !isCurrentWifi) {
                ssid.isNotBlank() && password.isNotBlank()
            } else {
                ssid.isNotBlank()
            }
            // Static settings are checked as a set by SVSNetworkUtils.isValidWifiConfiguration,
            // and DHCP skips that check.
            val isIpValid = if (networkConfiguration.dhcp == CamEditDefine.SynocamIpMode.DHCP) {
                true
            } else {
                 SVSNetworkUtils.isValidWifiConfiguration(
                     networkConfiguration.ipAddress,
                     networkConfiguration.subnetMask,
                     networkConfiguration.defaultGw,
                     networkConfiguration.primaryDns,
                     networkConfiguration.secondaryDns
                 )
            }
            originData != newData && isPasswordValid && isIpValid
        }.flowOn(Dispatchers.IO)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    var isCurrentWifi: Boolean = true
        private set


    /**
     * Returns false for a non-current network, and also whenever connectEnableFlow has not yet
     * emitted true.
     */
    fun isDirty() : Boolean {
        return isCurrentWifi && connectEnableFlow.value
    }

    fun updateIpMode(ipMode : CamEditDefine.SynocamIpMode) {
        // update applies copy atomically, and a StateFlow does not re-emit a value equal to the
        // current one, so unchanged input does not trigger a recomputation.
        networkFlow.update { old ->
            old.copy(dhcp = ipMode)
        }
    }

    fun updateIpAddress(ipAddress : String) {
        networkFlow.update { old ->
            old.copy(ipAddress = ipAddress)
        }
    }

    fun updateSubnetMask(subnet : String) {
        networkFlow.update { old ->
            old.copy(subnetMask = subnet)
        }
    }
    fun updateDefaultGw(gateway : String) {
        networkFlow.update { old ->
            old.copy(defaultGw = gateway)
        }
    }
    fun updatePrimaryDns(primaryDns : String) {
        networkFlow.update { old ->
            old.copy(primaryDns = primaryDns)
        }
    }
    fun updateSecondaryDns(secondaryDns : String) {
        networkFlow.update { old ->
            old.copy(secondaryDns = secondaryDns)
        }
    }

    fun init(intent: Intent) {
        // API 33 and later use the class-typed getParcelable, and older versions use the untyped
        // extra.
        val apInfo = if (Build.VERSION.SDK_INT >= 33) {
            intent.extras?.getParcelable("ApInfo", ApInfo::class.java)
        } else {
            intent.getParcelableExtra<ApInfo>("ApInfo")
        }

        apInfo?.let { apInfo ->
            ssidFlow.update { apInfo.ssid }
            securityTypeFlow.update { apInfo.security }
        }

        intent.extras?.apply {
            // When extras exist but this key is missing, this becomes false. When there are no
            // extras at all, it stays true.
            isCurrentWifi = getBoolean(("IsCurrentWifi"), false)
            updateIpAddress(getString("ipAddress") ?: "")
            // The stored int is an ordinal mapped back through SynocamIpMode.get, and a missing
            // key falls back to DHCP.
            updateIpMode(CamEditDefine.SynocamIpMode.get(getInt("ipMode", CamEditDefine.SynocamIpMode.DHCP.ordinal)))
            updateSubnetMask(getString("subnetMask") ?: "")
            updateDefaultGw(getString("defaultGw") ?: "")
            updatePrimaryDns(getString("primaryDns") ?: "")
            updateSecondaryDns(getString("secondaryDns") ?: "")
            }

        // The snapshot is taken after every field is filled, so an untouched form matches it and
        // connect starts disabled. The password is still empty at this point.
        originData = Data(isCurrentWifi, ssidFlow.value, passwordFlow.value, networkFlow.value)
    }
}

package com.zalvono.dscam.cameraedit

import android.app.Application
import android.os.Bundle
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveNetworkParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeIpParam
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField
import com.zalvono.svslibx.log.SLog
import kotlin.reflect.KFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CamEditNetworkViewModel(application: Application) : CamDeviceManagementBaseViewModel(application) {

    // Use for checking dirty
    private val ipModeField = RestorableLiveData(CamEditDefine.SynocamIpMode.DHCP)
    private val ipAddressField = RestorableLiveData("")
    private val subnetMaskField = RestorableLiveData("")
    private val defaultGwField = RestorableLiveData("")
    private val primaryDnsField = RestorableLiveData("")
    private val secondaryDnsField = RestorableLiveData("")

    fun isDirty(): Boolean =
            listOf(ipModeField, ipAddressField, subnetMaskField, defaultGwField, primaryDnsField, secondaryDnsField).any { it.isDirty }

    /**
     * Bound references to each field's observe, so callers can watch a field without holding the
     * field itself.
     */
    val observeIpMode: KFunction<Unit> get() = ipModeField::observe
    val observeIpAddress: KFunction<Unit> get() = ipAddressField::observe
    val observeSubnetMask: KFunction<Unit> get() = subnetMaskField::observe
    val observeDefaultGw: KFunction<Unit> get() = defaultGwField::observe
    val observePrimaryDns: KFunction<Unit> get() = primaryDnsField::observe
    val observeSecondaryDns: KFunction<Unit> get() = secondaryDnsField::observe

    /**
     * DHCP mode needs no static settings, so the address, mask, gateway and DNS values are checked
     * only in static mode.
     */
    fun isAllFieldValid(): Boolean =
            ipModeField.value == CamEditDefine.SynocamIpMode.DHCP ||
                    SVSNetworkUtils.isValidWifiConfiguration(getIpAddress(), getSubnetMask(), getDefaultGw(), getPrimaryDns(), getSecondaryDns())

    /**
     * A null field reads as an empty string, so validation and request parameters never receive
     * null.
     */
    private fun getIpAddress() = ipAddressField.value ?: ""
    private fun getDefaultGw() = defaultGwField.value ?: ""
    private fun getPrimaryDns() = primaryDnsField.value ?: ""
    private fun getSecondaryDns() = secondaryDnsField.value ?: ""
    private fun getSubnetMask() = subnetMaskField.value ?: ""


    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        // Bundle.getInt returns 0 for a missing key and getString returns null, which the getters
        // below turn into "".
        ipModeField.value = CamEditDefine.SynocamIpMode[bundle.getInt("ipMode")]
        ipAddressField.value = bundle.getString("ipAddress")
        subnetMaskField.value = bundle.getString("subnetMask")
        defaultGwField.value = bundle.getString("defaultGw")
        primaryDnsField.value = bundle.getString("primaryDns")
        secondaryDnsField.value = bundle.getString("secondaryDns")
        // Values are applied only after all fields are set, before the base class initialises with
        // the same bundle.
        ipModeField.apply()
        ipAddressField.apply()
        subnetMaskField.apply()
        defaultGwField.apply()
        primaryDnsField.apply()
        secondaryDnsField.apply()
        super.initData(camModel, bundle, callBack)
    }

    fun updateIpMode(ipMode: Int) {
        ipModeField.updateField(CamEditDefine.SynocamIpMode[ipMode])
    }

    fun updateIpAddress(ipAddress: String) {
        ipAddressField.updateField(ipAddress)
    }

    fun updateSubnetMask(subnetMask: String) {
        subnetMaskField.updateField(subnetMask)
    }

    fun updateDefaultGw(defaultGw: String) {
        defaultGwField.updateField(defaultGw)
    }

    fun updatePrimaryDns(primaryDns: String) {
        primaryDnsField.updateField(primaryDns)
    }

    fun updateSecondaryDns(secondaryDns: String) {
        secondaryDnsField.updateField(secondaryDns)
    }

    /**
     * Sends the change to the camera first, then records it in Surveillance Station; && skips the
     * save when the camera change fails, and the result is true only if both succeed.
     */
    suspend fun launchChangeNetwork(): Boolean = setLoading(true).let {
        withContext(Dispatchers.IO) {
            sendChangeNetworkApi() && sendSaveNetworkApi()
        }
    }.also {
        setLoading(false)
    }

    private suspend fun sendChangeNetworkApi(): Boolean {
        val camModel = getCamModel() ?: return false
        val response =
                SynoCamEditApiManager.query(SynoCamEditApiBehavior.CHANGE_IP,
                        SynoCamChangeIpParam(camModel.id,
                                ipModeField.value == CamEditDefine.SynocamIpMode.DHCP,
                                getIpAddress(),
                                getDefaultGw(),
                                getPrimaryDns(),
                                getSecondaryDns(),
                                getSubnetMask())).response

        // A null response returns false without logging an error.
        if (response != null) {
            if (response.isSuccess) {
                SLog.i(LogCategory.CamSettings, "Successfully changed camera network setting.")
                return true
            }
            SLog.e(LogCategory.CamSettings, "Failed to change camera network setting.")
        }
        return false
    }

    private suspend fun sendSaveNetworkApi(): Boolean {
        val camModel = getCamModel() ?: return false
        val response =
                SVSCamApiManager.query(SVSCamApiBehavior.SAVE_NETWORK,
                        SVSCamSaveNetworkParam(camModel.id,
                                getIpAddress(),
                                camModel.port,
                                camModel.isConnectionOverSSL)).response
        if (response != null) {
            if (response.isSuccess) {
                // The stored host follows the new address only after the save succeeds, so later
                // calls reach the camera at its new IP.
                camModel.host = getIpAddress()
                SLog.i(LogCategory.CamSettings, "Successfully saved camera network setting to SVS.")
                return true
            }
            SLog.e(LogCategory.CamSettings, "Failed to change camera network setting.")
        }
        return false
    }
}

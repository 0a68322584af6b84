/*
 * Edits a camera's network settings: IP mode, address, subnet mask, gateway and two DNS servers,
 * each held in a RestorableLiveData seeded from a Bundle by initData. Views read the values
 * through the exposed observe references and write them through the update methods, while isDirty
 * and isAllFieldValid decide whether there is anything valid to submit. launchChangeNetwork first
 * sends the change-IP request to the camera API and, only if that succeeds, saves the new address
 * to SVS. Both requests read camModel and return false when it is null.
 */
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
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.cam.SVSCamListVo

class CamEditNetworkViewModel(application: Application) : CamDeviceManagementBaseViewModel(application) {

    // Use for checking dirty
    private val ipModeField = RestorableLiveData(CamEditDefine.SynocamIpMode.DHCP)
    private val ipAddressField = RestorableLiveData("")
    private val subnetMaskField = RestorableLiveData("")
    private val defaultGwField = RestorableLiveData("")
    private val primaryDnsField = RestorableLiveData("")
    private val secondaryDnsField = RestorableLiveData("")

    /**
     * True as soon as any one field reports dirty; a new field counts only if it is added to this
     * list.
     */
    fun isDirty(): Boolean =
            listOf(ipModeField, ipAddressField, subnetMaskField, defaultGwField, primaryDnsField, secondaryDnsField).any { it.isDirty }

    /**
     * Bound references to each field's observe, so views can subscribe without getting the mutable
     * LiveData.
     */
    val observeIpMode get() = ipModeField::observe
    val observeIpAddress get() = ipAddressField::observe
    val observeSubnetMask get() = subnetMaskField::observe
    val observeDefaultGw get() = defaultGwField::observe
    val observePrimaryDns get() = primaryDnsField::observe
    val observeSecondaryDns get() = secondaryDnsField::observe

    /**
     * DHCP skips the address checks entirely, so DHCP with empty strings counts as valid. A null
     * mode is not DHCP, so all five values must then pass isValidWifiConfiguration.
     */
    fun isAllFieldValid(): Boolean =
            ipModeField.value == CamEditDefine.SynocamIpMode.DHCP ||
                    SVSNetworkUtils.isValidWifiConfiguration(getIpAddress(), getSubnetMask(), getDefaultGw(), getPrimaryDns(), getSecondaryDns())

    /**
     * Maps a null value to "", so validation and both requests never receive null.
     */
    private fun getIpAddress() = ipAddressField.value ?: ""
    private fun getDefaultGw() = defaultGwField.value ?: ""
    private fun getPrimaryDns() = primaryDnsField.value ?: ""
    private fun getSecondaryDns() = secondaryDnsField.value ?: ""
    private fun getSubnetMask() = subnetMaskField.value ?: ""


    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        // getInt gives 0 for a missing key, and getString gives null, which the getters turn into
        // "".
        ipModeField.value = CamEditDefine.SynocamIpMode.get(bundle.getInt("ipMode"))
        ipAddressField.value = bundle.getString("ipAddress")
        subnetMaskField.value = bundle.getString("subnetMask")
        defaultGwField.value = bundle.getString("defaultGw")
        primaryDnsField.value = bundle.getString("primaryDns")
        secondaryDnsField.value = bundle.getString("secondaryDns")
        // apply() runs only after all six values are set, before super.initData.
        ipModeField.apply()
        ipAddressField.apply()
        subnetMaskField.apply()
        defaultGwField.apply()
        primaryDnsField.apply()
        secondaryDnsField.apply()
        super.initData(camModel, bundle, callBack)
    }

    fun updateIpMode(ipMode: Int) {
        // The raw Int from the view is mapped through SynocamIpMode.get before being stored.
        updateField(ipModeField, CamEditDefine.SynocamIpMode.get(ipMode))
    }

    fun updateIpAddress(ipAddress: String) {
        updateField(ipAddressField, ipAddress)
    }

    fun updateSubnetMask(subnetMask: String) {
        updateField(subnetMaskField, subnetMask)
    }

    fun updateDefaultGw(defaultGw: String) {
        updateField(defaultGwField, defaultGw)
    }

    fun updatePrimaryDns(primaryDns: String) {
        updateField(primaryDnsField, primaryDns)
    }

    fun updateSecondaryDns(secondaryDns: String) {
        updateField(secondaryDnsField, secondaryDns)
    }

    /**
     * isLoading is true while both requests run on the IO dispatcher and is reset on a normal
     * return, whether the result is true or false. The && skips the SVS save when the camera
     * change fails.
     */
    suspend fun launchChangeNetwork(): Boolean = run { isLoading = true }.let {
        withContext(Dispatchers.IO) {
            sendChangeNetworkApi() && sendSaveNetworkApi()
        }
    }.also {
        isLoading = false
    }

    private suspend fun sendChangeNetworkApi(): Boolean {
        val camModel = camModel ?: return false
        val response =
                SynoCamEditApiManager.query<BasicVo>(SynoCamEditApiBehavior.CHANGE_IP,
                        SynoCamChangeIpParam(camModel.id,
                                ipModeField.value == CamEditDefine.SynocamIpMode.DHCP,
                                getIpAddress(),
                                getDefaultGw(),
                                getPrimaryDns(),
                                getSecondaryDns(),
                                getSubnetMask())).response

        // A null response returns false without logging anything.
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
        val camModel = camModel ?: return false
        val response =
                SVSCamApiManager.query<SVSCamListVo>(SVSCamApiBehavior.SAVE_NETWORK,
                        SVSCamSaveNetworkParam(camModel.id,
                                getIpAddress(),
                                camModel.port,
                                camModel.isConnectionOverSSL)).response
        if (response != null) {
            if (response.isSuccess) {
                // The local host is updated only after SVS accepted the save, so camModel matches
                // what SVS stored.
                camModel.host = getIpAddress()
                SLog.i(LogCategory.CamSettings, "Successfully saved camera network setting to SVS.")
                return true
            }
            SLog.e(LogCategory.CamSettings, "Failed to change camera network setting.")
        }
        return false
    }
}

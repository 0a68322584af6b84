/*
 * Loads a camera's current firmware, security and date-time settings and passes them to subclasses
 * through overridable hooks. fetchCurrentSettings sets isLoading, queries only when camModel is
 * non-null, gives successful data to applyFields, and calls onFetchCurrentSettingsFailed for
 * failures that are not a WebApiException, then clears isLoading.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.vos.svswebapi.camera.synocam.SynoCamCurrentSettingsVo
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamGetCurrentSettingParam

open class CamDeviceManagementBaseViewModel(application: Application) : CamViewModel(application) {
    /**
     * The default does nothing; it is called while isLoading is still true.
     */
    protected open suspend fun onFetchCurrentSettingsFailed() {}
    protected open fun applyFields(currentSetting: SynoCamCurrentSettingsVo.SettingResultVo.MiscSettingsVo) {}

    protected open suspend fun fetchCurrentSettings() {
        isLoading = true
        // If camModel is null, response stays null, so the when block reaches else and calls
        // onFetchCurrentSettingsFailed.
        val response = camModel?.let {
            SynoCamEditApiManager.query<SynoCamCurrentSettingsVo>(
                SynoCamEditApiBehavior.GET_CURRENT_SETTING,
                SynoCamGetCurrentSettingParam(
                    it.id,
                    CamEditDefine.SynocamSettingFlags.FIRMWARE,
                    CamEditDefine.SynocamSettingFlags.SECURITY,
                    CamEditDefine.SynocamSettingFlags.DATE_TIME
                )
            )
        }
        val result = response?.response
        when {
            result != null -> {
                // A non-null result that is not a success is dropped: applyFields is skipped and
                // the failure hook is not called.
                if (result.isSuccess) {
                    applyFields(result.data.currentSetting)
                }
            }
            // Web API errors are not reported through onFetchCurrentSettingsFailed
            response?.exception is WebApiException -> Unit
            else -> onFetchCurrentSettingsFailed()
        }
        isLoading = false
    }

    companion object {
        const val CAM_ACCOUNT = "camAccount"
        const val SUBNET_MASK = "subnetMask"
        const val PRIMARY_DNS = "primaryDns"
        const val SECONDARY_DNS = "secondaryDns"
        const val DEFAULT_GW = "defaultGw"
        const val IP_MODE = "ipMode"
        const val IP_ADDRESS = "ipAddress"
    }
}

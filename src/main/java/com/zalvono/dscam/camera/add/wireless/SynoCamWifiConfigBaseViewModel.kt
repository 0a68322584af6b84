/*
 * Shared base for camera Wi-Fi setup screens. It holds the loading and searching flags as state
 * flows and the access point the user picked. It also checks whether a configured camera answers
 * an auth status request.
 */
package com.zalvono.dscam.camera.add.wireless

import com.zalvono.dscam.homemode.TwoSectionWifiViewModel
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.repositories.CamAuthStatusRepository
import com.zalvono.dscam.cameraadd.CamAddDefine
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.webapi.param.camera.auth.SVSCamAuthStartParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

open class SynoCamWifiConfigBaseViewModel : TwoSectionWifiViewModel(), LoadingViewModelInterface, TagName {

    override val isLoadingState = MutableStateFlow(false)

    /**
     * Subclasses write this flag; observers read the read-only isSearchingFlow view.
     */
    protected val innerIsSearchingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isSearchingFlow: StateFlow<Boolean> = innerIsSearchingFlow.asStateFlow()

    var wifiToConfig: ApInfo? = null

    fun isWifiToConfigSupported(): Boolean {
        // Only an unknown security mode is unsupported; having no selection counts as supported.
        return if (wifiToConfig?.security == SecurityMode.UNKNOWN) {
            false
        } else true
    }

    private val testConnectionRepo by lazy { CamAuthStatusRepository() }

    protected suspend fun checkIfCameraReachable(wifiCamInfo: SynoCamBleInfo): Boolean {
        return withContext(Dispatchers.IO) {
            // Without encryption info the check returns false and never contacts the camera.
            SynoUtils.safeFetchEncryptInfo()?.let { encryptVo ->

                SLog.v(LogCategory.SynoCam, "checkIfCameraReachable: ${wifiCamInfo.host}")
                val camAuthStatusVo = testConnectionRepo.getAuthStatusFlow(
                    SVSCamAuthStartParam.fromCamInfoList(listOf(wifiCamInfo), encryptVo)
                ).first()
                // Only the first emitted status is used, and a null status counts as unreachable.
                camAuthStatusVo != null && CamAddDefine.CamAuthStatus.isReachable(camAuthStatusVo.result)
            } ?: false
        }
    }
}

/*
 * Finds wireless cameras on the network, records each new one by serial number, checks whether it
 * can be reached for authentication, and streams it to the caller. The flow is cold, so discovery
 * starts only when it is collected. Discovery fills existSynocam as it runs. getConnectedResult
 * returns whatever that map holds when it is called. Factory passes in the lifecycle owner that
 * the finder needs.
 */
package com.zalvono.dscam.camera.add.wireless

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.adapter
import com.zalvono.bee.cam.data.local.Constants
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.cameraadd.CamAddDefine
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.repositories.CamAuthStatusRepository
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.webapi.param.camera.auth.SVSCamAuthStartParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.synocamfinder.SynoCamFinder
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class SynoCamWifiQRCodeDisplayViewModel(
        lifecycleOwner: LifecycleOwner, application: Application) : AndroidViewModel(application), TagName  {

    /**
     * Keyed by serial number. A camera is stored before its connectability is decided, so each
     * serial is emitted at most once per view model, even across separate collectors.
     */
    private val existSynocam = HashMap<String, SynoCamInfo>()



    val synoCamFindFlow = channelFlow<SynoCamInfo> {
        // Each collection builds a new finder. The filters keep only wireless models whose
        // ConfigToolUUID equals deviceShortUUID and whose serial is not yet stored.
        SynoCamFinder(lifecycleOwner)
                .find()
                .filter { it.getModel().isWireless }
                // only cameras configured from this device
                .filter { it.ConfigToolUUID == deviceShortUUID }
                .filter { existSynocam[it.serialNumber] == null }
                .map { synocam ->
                    SLog.i(LogCategory.SynoWifiCam, "Find QRCode result: ${synocam.string()}")
                    // The media port is always the default constant, not a value from the
                    // discovery result.
                    SynoCamInfo(
                            synocam.ip,
                            synocam.port,
                            Constants.DEFAULT_CAMERA_MEDIA_PORT,
                            synocam.isHttps,
                            synocam.serialNumber,
                    ).also {
                        it.isActivated = synocam.isActivated
                        it.deviceModel = synocam.modelName
                        it.wifiSSID = synocam.WiFiSSID
                    }
                }
                .onEach { synoCam ->
                    existSynocam[synoCam.serialNumber] = synoCam

                    // If this fetch returns null, the camera is marked not connectable but is
                    // still sent, because return@onEach ends only this step.
                    val encryptInfo = withContext(Dispatchers.IO){ SynoUtils.safeFetchEncryptInfo() }
                    if (encryptInfo == null) {
                        synoCam.isConnectable = false
                        return@onEach
                    }

                    // Only the first status emission is used. A null status or an unreachable
                    // result gives false.
                    synoCam.isConnectable = CamAuthStatusRepository()
                            .getAuthStatusFlow(SVSCamAuthStartParam.fromCamInfoList(listOf(synoCam), encryptInfo))
                            .first()
                            ?.let { CamAddDefine.CamAuthStatus.isReachable(it.result) }
                            ?: false
                }
                .collect {
                    send(it)
                }
    }


    fun getConnectedResult(): Intent {
        return Intent().apply {
            // Every stored camera, including those that are not connectable, is written as one
            // JSON list under "camInfo".
            putExtra("camInfo",
                    serializeMoshi.adapter<MutableCollection<SynoCamInfo>>().toJson(existSynocam.values)
            )
        }
    }


    class Factory(
        private val lifecycleOwner: LifecycleOwner,
        private val application: Application
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored, so this factory always builds this view model.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SynoCamWifiQRCodeDisplayViewModel(
                lifecycleOwner, application
            ) as T
        }
    }

}

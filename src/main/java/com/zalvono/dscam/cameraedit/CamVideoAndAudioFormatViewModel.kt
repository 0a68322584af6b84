/*
 * Loads a camera's video capabilities and current video and audio state, lets the UI edit the
 * codec, audio and denoise settings as restorable fields, and sends them to the host. initData
 * fetches the capability list, keeps its first entry in camCap and fills the supported codec list,
 * and only then calls super.initData. On the first resume, fetchCamInfo reads the camera status,
 * writes all three fields and calls applyFields. save needs both camModel and camCap and emits
 * finishActivity only when the host reports success.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.synocam.SynoCamCodecOptimization
import com.zalvono.dscam.tasks.camera.SrvCameraStatusTask
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.SVSCamCapParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeAudioSettingsParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeVideoAndAudioSettingsParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeVideoCodecParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.vos.cam.SVSCamCapVo
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.zalvono.svslib.core.vos.BasicVo

class CamVideoAndAudioFormatViewModel(application: Application) : CamViewModel(application), CamEditInterface {
    /**
     * The first capability entry from initData. Its defAudio supplies the audio codec for every
     * save. While it is null, save and saveAudioSettings return without sending a request.
     */
    private var camCap: SVSCamCapVo.CamCapVo? = null

    /**
     * Holds H264 alone until the capability query fills it.
     */
    private val supportVideoCodecField = MutableLiveData(listOf(CamDefine.VideoType.H264))
    private val videoCodecField = RestorableLiveData(CamDefine.VideoType.H264)
    private val enableAudioField = RestorableLiveData(false)
    private val enableDenoiseField = RestorableLiveData(false)

    /**
     * Only the three user-edited values are listed here, so the supported codec list is left out
     * of this set.
     */
    override val fieldList: List<RestorableLiveData<out Any?>> = listOf(
        videoCodecField,
        enableAudioField,
        enableDenoiseField
    )

    override val dirtyField: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>(false)

    private val _finishActivity = MutableStateFlow(false)
    val finishActivity: StateFlow<Boolean> = _finishActivity.asStateFlow()

    /**
     * Each getter returns a bound observe reference, so the UI can subscribe without reaching the
     * private fields.
     */
    val observeSupportVideoCodec get() = supportVideoCodecField::observe
    val observeVideoCodec get() = videoCodecField::observe
    val observeHasAudio get() = enableAudioField::observe
    val observeHasAudioDenoise get() = enableDenoiseField::observe

    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        viewModelScope.launch {
            // The query runs in viewModelScope, and super.initData is called only after it
            // completes.
            val camCapApiResponse = SVSCamApiManager.query<SVSCamCapVo>(
                behavior = SVSCamApiBehavior.GET_CAM_CAP,
                param = SVSCamCapParam(camModel = camModel)
            )
            val camCapVo = camCapApiResponse.response
            // If the response, its data or the capability list is null or empty, camCap stays null
            // and the codec list keeps its H264 default.
            camCapVo?.data?.camCap?.firstOrNull()?.let {
                camCap = it
                updateField(
                    supportVideoCodecField, it.videoCapList.map { videoCap -> CamDefine.VideoType.get(videoCap.vt) }
                )
            }
            super.initData(camModel, bundle, callBack)
        }
    }

    override suspend fun onResumeLoad(isFirstResumeLoad: Boolean) {
        if (isFirstResumeLoad) {
            fetchCamInfo()
        }
    }

    suspend fun save() {
        // Each early return below clears isLoading again, so a missing model or capability does
        // not leave the loading state stuck.
        isLoading = true

        val camModel = camModel ?: run {
            isLoading = false
            return
        }
        val camCap = camCap ?: run {
            isLoading = false
            return
        }

        val result = SynoCamEditApiManager.query<BasicVo>(
            behavior = SynoCamEditApiBehavior.CHANGE_VIDEO_AND_AUDIO_SETTINGS,
            param = SynoCamChangeVideoAndAudioSettingsParam(
                camId = camModel.camIdOnHost,
                videoCodec = videoCodecField.value,
                audioCodec = CamDefine.AudioType.get(camCap.defAudio.toInt()),
                enableAudio = enableAudioField.value,
                enableDenoise = enableDenoiseField.value
            )
        ).response
        isLoading = false
        // A failed or null response leaves the edited values in place and does not finish the
        // screen.
        if (result?.isSuccess == true) {
            _finishActivity.tryEmit(true)
        }
    }

    private suspend fun fetchCamInfo() {
        // The status task is keyed by camModel.id, while the save requests use camIdOnHost.
        camModel?.id?.let { camId ->
            SrvCameraStatusTask(camId).query().component1()?.data?.cameras?.firstOrNull()?.let {
                // A missing codec becomes an empty string before the VideoType lookup.
                updateVideoCodec(CamDefine.VideoType.get(it.additional?.video?.videoCodec ?: ""))
                updateEnableAudio(it.additional?.video?.hasAudio ?: false)
                // These go through the public updaters, so a null audio or denoise flag is stored
                // as false.
                updateEnableAudioDenoise(it.blAudioDenoiseEnabled)
                // Called only after all three fields are written.
                applyFields()
            }
        }
    }

    /**
     * Every argument defaults to null, so callers pass only the settings they change.
     */
    private suspend fun saveVideoCodec(
        codec: CamDefine.VideoType? = null,
        videoSmartCodec: SynoCamCodecOptimization? = null,
        videoSmartCodecEnable: Boolean? = null
    ) {
        isLoading = true
        val camModel = camModel ?: run {
            isLoading = false
            return
        }

        val result = SynoCamEditApiManager.query<BasicVo>(
            behavior = SynoCamEditApiBehavior.CHANGE_VIDEO_CODEC,
            param = SynoCamChangeVideoCodecParam(
                camId = camModel.camIdOnHost,
                videoCodec = codec,
                videoSmartCodec = videoSmartCodec,
                videoSmartCodecEnable = videoSmartCodecEnable
            )
        ).response
        // A failed save shows the stored settings again.
        if (result?.isSuccess != true) {
            // The reload runs while isLoading is still true, and the flag is cleared only
            // afterwards.
            fetchCamInfo()
        }
        isLoading = false
    }

    private suspend fun saveAudioSettings(
        enableAudio: Boolean? = null,
        enableDenoise: Boolean? = null
    ) {
        isLoading = true
        val camModel = camModel ?: run {
            isLoading = false
            return
        }
        val camCap = camCap ?: run {
            isLoading = false
            return
        }
        val result = SynoCamEditApiManager.query<BasicVo>(
            behavior = SynoCamEditApiBehavior.CHANGE_AUDIO_SETTINGS,
            param = SynoCamChangeAudioSettingsParam(
                camId = camModel.camIdOnHost,
                audioCodec = CamDefine.AudioType.get(camCap.defAudio.toInt()),
                enableAudio = enableAudio,
                enableDenoise = enableDenoise
            )
        ).response
        // A failed save shows the stored settings again.
        if (result?.isSuccess != true) {
            fetchCamInfo()
        }
        isLoading = false
    }

    fun updateVideoCodec(codec: CamDefine.VideoType) {
        updateField(videoCodecField, codec)
    }

    /**
     * A null flag is stored as false, so the field never holds null.
     */
    fun updateEnableAudio(isEnabled: Boolean?) {
        updateField(enableAudioField, isEnabled ?: false)
    }

    fun updateEnableAudioDenoise(isEnabled: Boolean?) {
        updateField(enableDenoiseField, isEnabled ?: false)
    }
}

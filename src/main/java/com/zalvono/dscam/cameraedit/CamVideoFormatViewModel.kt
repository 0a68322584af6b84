/*
 * Backs a camera's video-format screen by loading what the camera can do, showing its current
 * stream, codec and audio settings as LiveData, and writing user changes back to the server.
 * initData fetches the capability record first, which fills the supported-codec lists and camCap,
 * and only then calls super.initData. Each resume reloads camera status through fetchCamInfo. The
 * first resume also attaches forever-observers that turn each codec, smart-codec, audio or denoise
 * change into a save call, and a failed save re-fetches status to resync the fields.
 * gotoWithStreamProfile passes one stream profile and its capability ranges to another screen as
 * Moshi JSON extras.
 */
package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.adapter
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.synocam.SynoCamCodecOptimization
import com.zalvono.dscam.tasks.camera.SrvCameraStatusTask
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.SVSCamCapParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeAudioSettingsParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeVideoCodecParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.cam.SVSCamCapVo
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.bind.observeForeverWithoutInitialTrigger
import com.zalvono.svslib.ui.utils.updateField
import kotlin.reflect.KFunction
import kotlinx.coroutines.launch

class CamVideoFormatViewModel(application: Application) : CamViewModel(application) {

    /**
     * Intent extra keys under which prepareIntent stores JSON strings for the target activity.
     */
    companion object {
        const val STREAM_PROFILE = "streamProfile"
        const val FPS_MAP_BY_RESO = "fpsMap"
        const val CBR_MAP_BY_RESO = "cbrMap"
        const val VBR_MAP_BY_RESO = "vbrMap"
    }

    /**
     * Settings of one stream profile, serialized whole into the STREAM_PROFILE extra.
     * createStreamInfo always passes quality and bitrate explicitly, so the defaults of 5 and -1
     * apply only to other callers.
     */
    data class StreamInfo(
        val stmCondition: CamEditDefine.StreamCondition,
        val streamNum: Int,
        val quality: Int = 5,
        val bitrate: Int = -1,
        val fps: Int,
        val resolution: String,
        val bitrateCtrlMode: CamEditDefine.BitrateControlMode,
    )

    /**
     * First capability entry from initData. It stays null if that query yields nothing, and then
     * getVbrRange returns null, saveAudioSettings returns early and gotoWithStreamProfile does
     * nothing.
     */
    private var camCap: SVSCamCapVo.CamCapVo? = null

    /**
     * Filled only from the HIGH_QUALITY stream in fetchCamInfo. Both this field and the balanced
     * one must be set before gotoWithStreamProfile will navigate.
     */
    private val hqStreamInfoField = MutableLiveData<StreamInfo>()
    val observeHqStreamInfo get() = hqStreamInfoField::observe

    private val balancedStreamInfoField = MutableLiveData<StreamInfo>()
    val observeBalancedStreamInfo get() = balancedStreamInfoField::observe

    /**
     * Holds only H264 until initData maps each videoCapList entry through VideoType.get.
     */
    private val supportVideoCodecField = MutableLiveData(listOf(CamDefine.VideoType.H264))
    val observeSupportVideoCodec get() = supportVideoCodecField::observe

    private val videoCodecField = MutableLiveData(CamDefine.VideoType.H264)
    val observeVideoCodec get() = videoCodecField::observe

    private val videoSmartCodecField = MutableLiveData(SynoCamCodecOptimization.Disable)
    val observeVideoSmartCodec get() = videoSmartCodecField::observe

    private val supportVideoSmartCodecField = MutableLiveData(false)
    val observeSupportVideoSmartCodec get() = supportVideoSmartCodecField::observe

    private val enableAudioField = RestorableLiveData(false)
    val observeHasAudio get() = enableAudioField::observe
    /**
     * Reads a null value as false, so save calls never send a null enable flag from this getter.
     */
    private val enableAudio: Boolean get() = enableAudioField.value ?: false

    private val enableDenoiseField = MutableLiveData(false)

    val observeHasAudioDenoise get() = enableDenoiseField::observe
    private val enableDenoise: Boolean get() = enableDenoiseField.value ?: false

    /**
     * The capability query runs inside the coroutine before super.initData, so camCap and the
     * supported lists are already set when the base initialisation runs.
     */
    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        viewModelScope.launch {
            SVSCamApiManager.query<SVSCamCapVo>(SVSCamApiBehavior.GET_CAM_CAP, SVSCamCapParam(camModel)).response?.data?.camCap?.firstOrNull()?.let {
                camCap = it
                updateField(supportVideoCodecField, it.videoCapList.map { vcItem -> CamDefine.VideoType.get(vcItem.vt) })
                updateField(supportVideoSmartCodecField, it.codecOptimizationCap.isNotEmpty())
            }
            super.initData(camModel, bundle, callBack)
        }
    }

    /**
     * fetchCamInfo runs on every resume, but the observers are added only on the first one, so
     * repeated resumes don't stack duplicate save observers. Each change starts its own coroutine,
     * so saves are not serialized. Each save sends only the setting that changed and leaves the
     * other argument null.
     */
    override suspend fun onResumeLoad(isFirstResumeLoad: Boolean) {
        fetchCamInfo()
        if (isFirstResumeLoad) {
            videoCodecField.observeForeverWithoutInitialTrigger {
                viewModelScope.launch {
                    saveVideoCodec(codec = it)
                }
            }
            videoSmartCodecField.observeForeverWithoutInitialTrigger {
                viewModelScope.launch {
                    saveVideoCodec(videoSmartCodec = it)
                }
            }
            enableAudioField.observeForeverWithoutInitialTrigger {
                viewModelScope.launch {
                    saveAudioSettings(enableAudio = enableAudio)
                }
            }
            enableDenoiseField.observeForeverWithoutInitialTrigger {
                viewModelScope.launch {
                    saveAudioSettings(enableDenoise = enableDenoise)
                }
            }
        }
    }

    /**
     * Uses the first and last entries of the quality list as the bounds, so a list of [1, 3, 5]
     * gives 1..5. The lookup uses camModel's video type, not the codec currently selected in
     * videoCodecField.
     */
    fun getVbrRange(streamNum: Int): IntRange? {
        val camCap = this.camCap ?: return null
        val videoType = camModel?.videoType ?: CamDefine.VideoType.H264
        val qualityList = camCap.toVbrQualityList(streamNum, videoType) ?: return null
        return IntRange(qualityList.first(), qualityList.last())
    }

    /**
     * Reloads every displayed field from the first camera in the status reply, and returns without
     * changes if there is no camera id or no camera. Streams of a type other than high quality or
     * balanced are skipped in updateStreamInfo.
     */
    private suspend fun fetchCamInfo() {
        val camId = camModel?.id ?: return
        val (camListVo) = SrvCameraStatusTask(camId).query()
        val res = camListVo?.data?.cameras?.firstOrNull() ?: return
        res.stmInfo.forEach { streamInfo ->
            updateStreamInfo(res, streamInfo)
        }
        // A missing codec name is looked up as an empty string, so VideoType.get decides the
        // fallback. The smart-codec lookup below handles a missing name the same way.
        res.additional?.video?.videoCodec.let { codecName: String? ->
            val videoCodec = CamDefine.VideoType.get(codecName ?: "")
            updateVideoCodec(videoCodec)
        }
        res.detailInfo?.camCodecOptimization.let { optimizationName: String? ->
            val codecOptimization = SynoCamCodecOptimization.get(optimizationName ?: "")
            updateVideoSmartCodec(codecOptimization)
        }
        (res.additional?.video?.hasAudio ?: false).let { bool ->
            updateEnableAudio(bool)
        }
        res.blAudioDenoiseEnabled.let { bool ->
            updateEnableAudioDenoise(bool)
        }
    }

    /**
     * isLoading stays true for the whole request. If the reply is missing or not successful,
     * fetchCamInfo reloads the fields so they show the server's values again instead of the
     * rejected choice.
     */
    private suspend fun saveVideoCodec(codec: CamDefine.VideoType? = null, videoSmartCodec: SynoCamCodecOptimization? = null) {
        isLoading = true
        val camModel = camModel
        if (camModel == null) {
            isLoading = false
            return
        }
        val param = SynoCamChangeVideoCodecParam(camModel.camIdOnHost, codec, videoSmartCodec, true)
        if (SynoCamEditApiManager.query<BasicVo>(SynoCamEditApiBehavior.CHANGE_VIDEO_CODEC, param).response?.isSuccess != true) {
            fetchCamInfo()
        }
        isLoading = false
    }

    /**
     * Needs both camModel and camCap. The audio type sent is always the camera's default audio
     * type from the capability record, converted to Int before lookup.
     */
    private suspend fun saveAudioSettings(enableAudio: Boolean? = null, enableDenoise: Boolean? = null) {
        isLoading = true
        val camModel = camModel
        if (camModel == null) {
            isLoading = false
            return
        }
        val camCap = camCap
        if (camCap == null) {
            isLoading = false
            return
        }
        val param = SynoCamChangeAudioSettingsParam(
            camModel.camIdOnHost, CamDefine.AudioType.get(camCap.defAudio.toInt()), enableAudio, enableDenoise)
        if (SynoCamEditApiManager.query<BasicVo>(SynoCamEditApiBehavior.CHANGE_AUDIO_SETTINGS, param).response?.isSuccess != true) {
            fetchCamInfo()
        }
        isLoading = false
    }

    /**
     * Returns without navigating unless both stream profiles and camCap are loaded. A profile
     * other than high quality or balanced still opens the target, but with no extras.
     */
    fun gotoWithStreamProfile(target: Class<out Activity>, profile: CamEditDefine.StreamCondition) {
        if (hqStreamInfoField.value == null || balancedStreamInfoField.value == null || camCap == null) return
        goto(target) { intent ->
            when (profile) {
                CamEditDefine.StreamCondition.HIGH_QUALITY -> prepareIntent(intent, hqStreamInfoField.value!!)
                CamEditDefine.StreamCondition.BALANCED -> prepareIntent(intent, balancedStreamInfoField.value!!)
                else -> {}
            }
        }
    }

    /**
     * The three capability extras are computed for the stream's number and camModel's video type,
     * and are added only when camCap is present. The VBR extra holds a plain list of quality
     * levels, not a map.
     */
    private fun prepareIntent(intent: Intent, streamInfo: StreamInfo) {
        intent.putExtra(STREAM_PROFILE, serializeMoshi.adapter<StreamInfo>().toJson(streamInfo))
        camCap?.let {
            val map = it.toFpsListMapByResolution(streamInfo.streamNum, camModel?.videoType ?: CamDefine.VideoType.H264)
            intent.putExtra(FPS_MAP_BY_RESO, serializeMoshi.adapter<Map<String, List<Int>>?>().toJson(map))

            val cbrMap = it.toCbrRangeMapByResolution(streamInfo.streamNum, camModel?.videoType ?: CamDefine.VideoType.H264)
            intent.putExtra(CBR_MAP_BY_RESO, serializeMoshi.adapter<Map<String, List<Int>>>().toJson(cbrMap))

            val vbrRangeList = it.toVbrQualityList(streamInfo.streamNum, camModel?.videoType ?: CamDefine.VideoType.H264)
            intent.putExtra(VBR_MAP_BY_RESO, serializeMoshi.adapter<List<Int>?>().toJson(vbrRangeList))
        }
    }

    fun updateVideoCodec(codec: CamDefine.VideoType) {
        updateField(videoCodecField, codec)
    }

    fun updateVideoSmartCodec(codecOptimization: SynoCamCodecOptimization) {
        updateField(videoSmartCodecField, codecOptimization)
    }

    /**
     * Null from the caller is stored as false, and the same holds for the denoise setter below.
     */
    fun updateEnableAudio(isEnabled: Boolean?) {
        updateField(enableAudioField, isEnabled ?: false)
    }

    fun updateEnableAudioDenoise(isEnabled: Boolean?) {
        updateField(enableDenoiseField, isEnabled ?: false)
    }

    /**
     * Chooses the target LiveData by the stream's type. Any other type returns without touching
     * either field.
     */
    private fun updateStreamInfo(res: SVSCamListVo.SVSCamsVo.SVSCamVo, stmInfo: SVSCamListVo.SVSCamsVo.SVSCamVo.StreamInfoVo) {
        when (CamEditDefine.StreamCondition.get(stmInfo.type)) {
            CamEditDefine.StreamCondition.HIGH_QUALITY -> updateField(hqStreamInfoField, createStreamInfo(res, stmInfo))
            CamEditDefine.StreamCondition.BALANCED -> updateField(balancedStreamInfoField, createStreamInfo(res, stmInfo))
            else -> return
        }
    }

    /**
     * Quality and bitrate are both parsed from the digits of the same quality string, so "Q7"
     * gives 7 for each. The bitrate control mode comes from the record, live or mobile setting
     * that matches the stream type, and a missing detailInfo uses 0.
     */
    private fun createStreamInfo(res: SVSCamListVo.SVSCamsVo.SVSCamVo, stmInfo: SVSCamListVo.SVSCamsVo.SVSCamVo.StreamInfoVo): StreamInfo {
        val stmCondition = CamEditDefine.StreamCondition.get(stmInfo.type)
        val streamNum = stmInfo.stmNo
        val quality = stmInfo.quality.filter{ it.isDigit() }.toInt()
        val bitrate = stmInfo.quality.filter{ it.isDigit() }.toInt()
        val fps = stmInfo.fps
        val resolution = stmInfo.resolution
        val bitrateCtrlMode = when (CamEditDefine.StreamCondition.get(stmInfo.type)) {
            CamEditDefine.StreamCondition.HIGH_QUALITY -> CamEditDefine.BitrateControlMode.get(res.detailInfo?.camRecBitrateCtrl ?: 0)
            CamEditDefine.StreamCondition.BALANCED -> CamEditDefine.BitrateControlMode.get(res.detailInfo?.camLiveBitrateCtrl ?: 0)
            CamEditDefine.StreamCondition.LOW_BANDWIDTH -> CamEditDefine.BitrateControlMode.get(res.detailInfo?.camMobileBitrateCtrl ?: 0)
        }
        return StreamInfo(stmCondition, streamNum, quality, bitrate, fps, resolution, bitrateCtrlMode)
    }
}

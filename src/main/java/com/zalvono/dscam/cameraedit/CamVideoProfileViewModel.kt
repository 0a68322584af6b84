/*
 * Loads a camera's capabilities and current stream and smart-codec settings, exposes them as
 * observable fields, and saves the smart-codec choice back to the server. initData starts a
 * coroutine that fills camCap before running the base init. On the first resume, fetchCamInfo
 * fills the high-quality and balanced stream pairs and the two restorable smart-codec fields, then
 * calls applyFields. save sends the two restorable values and raises finishActivity on success.
 * goto opens an editor for one stream, passing the stream as JSON plus fps, CBR and VBR tables
 * built from camCap, so those tables are only present once the capability query has succeeded.
 */
package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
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
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeVideoCodecParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.core.vos.cam.SVSCamCapVo
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField
import kotlin.reflect.KFunction
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.zalvono.svslib.core.vos.BasicVo

class CamVideoProfileViewModel(application: Application) :
    CamViewModel(application), CamEditInterface {

    /**
     * Set by initData from the first capability entry, and stays null if the query or its data is
     * missing. getVbrRange, goto and prepareIntent all return early or skip work while it is null.
     */
    private var camCap: SVSCamCapVo.CamCapVo? = null

    /**
     * Starts true until initData sets it to whether cap.codecOptimizationCap is non-empty.
     */
    private val supportVideoSmartCodecField = MutableLiveData(true)
    val observeSupportVideoSmartCodec get() = supportVideoSmartCodecField::observe

    /**
     * Only these two restorable fields are listed in fieldList; the stream pair fields are plain
     * MutableLiveData outside it.
     */
    private val videoSmartCodecEnableField = RestorableLiveData(false)
    val observeVideoSmartCodecEnable get() = videoSmartCodecEnableField::observe

    private val videoSmartCodecField = RestorableLiveData(SynoCamCodecOptimization.Low)
    val observeVideoSmartCodec get() = videoSmartCodecField::observe

    /**
     * The first value of the pair is the camera-wide camApplyCodecOptimization flag and the second
     * is the stream's info. It holds false to null until fetchCamInfo finds a high-quality stream.
     */
    private val hqStreamInfoField = MutableLiveData<Pair<Boolean, StreamInfo?>>(false to null)
    val observeHqStreamInfo get() = hqStreamInfoField::observe

    private val balancedStreamInfoField = MutableLiveData<Pair<Boolean, StreamInfo?>>(false to null)
    val observeBalancedStreamInfo get() = balancedStreamInfoField::observe

    override val fieldList: List<RestorableLiveData<out Any>> = listOf(
        videoSmartCodecEnableField, videoSmartCodecField,
    )
    override val dirtyField: MediatorLiveData<Boolean> = MediatorLiveData(false)

    /**
     * Serialized with Moshi into the STREAM_PROFILE extra. The defaults are quality 5 and bitrate
     * -1, though createStreamInfo always passes both.
     */
    data class StreamInfo(
        val stmCondition: CamEditDefine.StreamCondition,
        val streamNum: Int,
        val quality: Int = 5,
        val bitrate: Int = -1,
        val fps: Int,
        val resolution: String,
        val bitrateCtrlMode: CamEditDefine.BitrateControlMode
    )

    /**
     * A StateFlow keeps only its latest value and skips equal ones, so once it is true a later
     * successful save emits nothing new.
     */
    private val _finishActivity: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val finishActivity: StateFlow<Boolean> = _finishActivity.asStateFlow()

    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        viewModelScope.launch {
            // Runs before super.initData in the same coroutine, so the base init starts only after
            // the capability query has finished, whether or not it found data.
            SVSCamApiManager.query<SVSCamCapVo>(SVSCamApiBehavior.GET_CAM_CAP, SVSCamCapParam(camModel))
                .response?.data?.camCap?.firstOrNull()?.also { cap ->
                    camCap = cap
                    updateField(supportVideoSmartCodecField, cap.codecOptimizationCap.isNotEmpty())
                }

            super.initData(camModel, bundle, callBack)
        }
    }

    suspend fun save() {
        isLoading = true
        // This is null when camModel is null. The check below treats null and false alike, so the
        // activity stays open in both cases.
        val result = camModel?.let {
            SynoCamEditApiManager.query<BasicVo>(
                SynoCamEditApiBehavior.CHANGE_VIDEO_CODEC,
                SynoCamChangeVideoCodecParam(
                    camId = it.camIdOnHost,
                    videoSmartCodec = videoSmartCodecField.value,
                    videoSmartCodecEnable = videoSmartCodecEnableField.value
                )
            ).response?.isSuccess
        }
        isLoading = false

        if (result == true) _finishActivity.tryEmit(true)
    }

    override suspend fun onResumeLoad(isFirstResumeLoad: Boolean) {
        // Later resumes do not refetch, so values changed through the update methods are not
        // overwritten by server data.
        if (isFirstResumeLoad) fetchCamInfo()
    }

    private suspend fun fetchCamInfo() {
        // Without a camera id, every field keeps its current value.
        val devId = this.camModel?.id ?: return
        val (vo) = SrvCameraStatusTask(devId).query()
        // Only the first camera in the status response is used, and each of its streams is routed
        // by type.
        vo?.data?.cameras?.firstOrNull()?.let { cam ->
            // stream info
            cam.stmInfo.forEach { stmInfo ->
                updateStreamInfo(cam, stmInfo)
            }

            // video smart codec enable
            updateVideoSmartCodecEnable(cam.detailInfo?.camApplyCodecOptimization ?: false)

            // video smart codec
            updateVideoSmartCodec(SynoCamCodecOptimization.get(cam.detailInfo?.camCodecOptimization ?: ""))

            // Called once, after all stream and smart-codec fields have been updated from the
            // server values.
            applyFields()
        }
    }

    /**
     * Every argument defaults to null and is passed in position after camIdOnHost as codec, smart
     * codec and enable flag.
     */
    private suspend fun saveVideoCodec(
        codec: CamDefine.VideoType? = null,
        videoSmartCodec: SynoCamCodecOptimization? = null,
        videoSmartCodecEnable: Boolean? = null,
    ) {
        isLoading = true

        // The property is copied to a local value so that the null check below smart-casts it.
        val camModel = this.camModel
        if (camModel == null) {
            isLoading = false
            return
        }

        // A failed save shows the stored settings again.
        if (SynoCamEditApiManager.query<BasicVo>(
            SynoCamEditApiBehavior.CHANGE_VIDEO_CODEC,
            SynoCamChangeVideoCodecParam(
                camModel.camIdOnHost, codec, videoSmartCodec, videoSmartCodecEnable
            )
        ).response?.isSuccess != true) {
            fetchCamInfo()
        }

        isLoading = false
    }

    /**
     * The range runs from the first entry of the list to the last. For a list of [1, 3, 5] this
     * gives 1..5, which includes 2 and 4. The video type falls back to H264 when camModel or its
     * videoType is null.
     */
    fun getVbrRange(streamNum: Int): IntRange? {
        val camCap = camCap ?: return null
        val videoType = camModel?.videoType ?: CamDefine.VideoType.H264
        val list = camCap.toVbrQualityList(streamNum, videoType) ?: return null
        return list.first()..list.last()
    }

    fun updateVideoSmartCodec(codecOptimization: SynoCamCodecOptimization) {
        updateField(videoSmartCodecField, codecOptimization)
    }

    fun updateVideoSmartCodecEnable(enable: Boolean) {
        updateField(videoSmartCodecEnableField, enable)
    }

    private fun updateStreamInfo(
        res: SVSCamListVo.SVSCamsVo.SVSCamVo,
        stmInfo: SVSCamListVo.SVSCamsVo.SVSCamVo.StreamInfoVo,
    ) {
        // The same camera-wide flag is paired with every stream.
        val camApplyCodecOptimization = res.detailInfo?.camApplyCodecOptimization ?: false

        // Streams whose type maps to anything other than these two conditions, such as
        // LOW_BANDWIDTH, change no field.
        when(CamEditDefine.StreamCondition.get(stmInfo.type)) {
            CamEditDefine.StreamCondition.HIGH_QUALITY -> {
                updateField(hqStreamInfoField, camApplyCodecOptimization to createStreamInfo(res, stmInfo))
            }
            CamEditDefine.StreamCondition.BALANCED -> {
                updateField(balancedStreamInfoField, camApplyCodecOptimization to createStreamInfo(res, stmInfo))
            }
            else -> {

            }
        }
    }

    private fun createStreamInfo(
        res: SVSCamListVo.SVSCamsVo.SVSCamVo,
        stmInfo: SVSCamListVo.SVSCamsVo.SVSCamVo.StreamInfoVo
    ): StreamInfo {
        val condition = CamEditDefine.StreamCondition.get(stmInfo.type)
        val streamNo = stmInfo.stmNo
        // Non-digit characters are dropped before parsing, so "q12x" becomes "12" and then 12.
        val quality = stmInfo.quality.filter { it.isDigit() }.toInt()
        val bitrate = stmInfo.quality.filter { it.isDigit() }.toInt()
        val fps = stmInfo.fps
        val resolution = stmInfo.resolution
        // Each condition reads its own bitrate-control code from detailInfo, and the code is 0
        // when detailInfo is missing.
        val bitrateCtrlMode = when (condition) {
            CamEditDefine.StreamCondition.HIGH_QUALITY -> {
                CamEditDefine.BitrateControlMode.get(res.detailInfo?.camRecBitrateCtrl ?: 0)
            }
            CamEditDefine.StreamCondition.BALANCED -> {
                CamEditDefine.BitrateControlMode.get(res.detailInfo?.camLiveBitrateCtrl ?: 0)
            }
            CamEditDefine.StreamCondition.LOW_BANDWIDTH -> {
                CamEditDefine.BitrateControlMode.get(res.detailInfo?.camMobileBitrateCtrl ?: 0)
            }
        }

        return StreamInfo(
            stmCondition = condition,
            streamNum = streamNo,
            quality = quality,
            bitrate = bitrate,
            fps = fps,
            resolution = resolution,
            bitrateCtrlMode = bitrateCtrlMode,
        )
    }

    fun goto(
        target: Class<out Activity>,
        profile: CamEditDefine.StreamCondition
    ) {
        // Does nothing until camCap has been loaded.
        if (hqStreamInfoField.value == null || balancedStreamInfoField.value == null || camCap == null ) return

        // The block gets the intent. return@goto ends the block without adding extras when the
        // chosen stream's info is still null.
        goto(target) {
            when (profile) {
                CamEditDefine.StreamCondition.HIGH_QUALITY -> {
                    val info = hqStreamInfoField.value?.second ?: return@goto

                    it.prepareIntent(info)
                }
                CamEditDefine.StreamCondition.BALANCED -> {
                    val info = balancedStreamInfoField.value?.second ?: return@goto
                    it.prepareIntent(info)
                }
                else -> {}
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun Intent.prepareIntent(info: StreamInfo) {
        // The stream profile extra is always added, while each of the three table extras below is
        // added only when camCap is non-null.
        val profileJson = serializeMoshi.adapter<StreamInfo>().toJson(info)
        putExtra(STREAM_PROFILE, profileJson)

        // fpsList
        run {
            // Each run block re-reads camCap and the video type, and return@run skips only that
            // block's extra. The video type defaults to H264 here as well.
            val camCap = camCap ?: return@run
            val videoType = this@CamVideoProfileViewModel.camModel?.videoType ?: CamDefine.VideoType.H264
            val map = camCap.toFpsListMapByResolution(info.streamNum, videoType)
            // The adapter is nullable, so a null map is written as JSON null.
            val json = serializeMoshi.adapter<Map<String, List<Int>>?>().toJson(map)
            putExtra(FPS_MAP_BY_RESO, json)
        }

        // cbr range
        run {
            val camCap = camCap ?: return@run
            val videoType = this@CamVideoProfileViewModel.camModel?.videoType ?: CamDefine.VideoType.H264
            val map = camCap.toCbrRangeMapByResolution(info.streamNum, videoType)
            // This adapter is non-null, unlike the fps and VBR adapters.
            val json = serializeMoshi.adapter<Map<String, List<Int>>>().toJson(map)
            putExtra(CBR_MAP_BY_RESO, json)
        }

        // vbr range
        run {
            val camCap = camCap ?: return@run
            val videoType = this@CamVideoProfileViewModel.camModel?.videoType ?: CamDefine.VideoType.H264
            val list = camCap.toVbrQualityList(info.streamNum, videoType)
            // The VBR extra holds the flat quality list for the stream, not a map keyed by
            // resolution.
            val json = serializeMoshi.adapter<List<Int>?>().toJson(list)
            putExtra(VBR_MAP_BY_RESO, json)
        }
    }

    companion object {
        /**
         * Keys under which prepareIntent stores JSON strings on the intent.
         */
        const val STREAM_PROFILE = "streamProfile"
        const val FPS_MAP_BY_RESO = "fpsMap"
        const val CBR_MAP_BY_RESO = "cbrMap"
        const val VBR_MAP_BY_RESO = "vbrMap"
    }
}

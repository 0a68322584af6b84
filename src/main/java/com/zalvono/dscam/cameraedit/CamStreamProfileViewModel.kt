/*
 * Holds the editable stream profile: resolution, fps and image-quality choices as indexes into
 * lists, plus bitrate and bitrate control mode, each in a RestorableLiveData so changes can be
 * detected. initData parses JSON extras holding the stream info, the fps lists and CBR ranges
 * keyed by resolution string, and a VBR quality list. loadInitData then maps the loaded values
 * onto those lists. Later changes to the resolution index refill the fps list and CBR range and
 * re-clamp the bitrate. save sends only the fields that match the mode and sets finishActivity on
 * success.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeStreamProfileParam
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.bind.observeForeverWithoutInitialTrigger
import com.zalvono.svslib.ui.utils.updateField
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Splits on "x", keeps only the digits of each part and multiplies the first two, so "1920x1080"
 * gives 2073600 and "1280x720p" gives 921600. Any parts after the second are ignored. Input needs
 * at least two parts that each contain digits, or destructuring or toInt throws.
 */
fun String.toResolutionPixels(): Int {
    val (width, height) = this.split(Regex("x")).map {
        it.filter { char ->
            char.isDigit()
        }
    }.run {
        // Only trailing empty parts are dropped
        this.dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    return width.toInt() * height.toInt()
}

class CamStreamProfileViewModel(application: Application) : CamViewModel(application),
    CamEditInterface {
    /**
     * These three hold positions in the matching list fields, not the values themselves.
     */
    private val selectedResolutionIndexField = RestorableLiveData(0)
    private val selectedFpsIndexField = RestorableLiveData(0)
    private val selectedImageQualityIndexField = RestorableLiveData(0)
    private val bitrateField = RestorableLiveData(0)
    private val bitrateControlModeField =
        RestorableLiveData(CamEditDefine.BitrateControlMode.VARIABLE)
    private val resolutionListField = MutableLiveData<List<String>>()
    private val fpsListField = MutableLiveData<List<Int>>()
    private val imageQualityListField = MutableLiveData<List<Int>>()
    private val cbrRangeField = MutableLiveData<List<Int>>()
    /**
     * Only these five user choices are tracked; the list fields are not, because they are derived
     * from the resolution.
     */
    override val fieldList: List<RestorableLiveData<out Any>> = listOf(
        selectedResolutionIndexField,
        selectedFpsIndexField,
        selectedImageQualityIndexField,
        bitrateField,
        bitrateControlModeField
    )
    override val dirtyField = MediatorLiveData(false)

    /**
     * Returns true at the first dirty field that the current mode sends, and false when none is
     * dirty.
     */
    override fun isChanged() = run {
        fieldList.forEach {
            if (it == bitrateField && bitrateControlMode == CamEditDefine.BitrateControlMode.VARIABLE) return@forEach // bitrate not in fields we need to check in VBR
            if (it == selectedImageQualityIndexField && bitrateControlMode == CamEditDefine.BitrateControlMode.CONSTANT) return@forEach // imageQualityIndex not in fields we need to check in CBR
            if (it.isDirty) return@run true
        }
        return@run false
    }

    /**
     * Clamps into the current range, for example 6000 with a range of [500, 4000] becomes 4000,
     * and 100 becomes 500.
     */
    fun updateBitrate(newValue: Int) = updateField(
        this.bitrateField,
        newValue.coerceIn(cbrRange.first(), cbrRange.last())
    )

    fun updateResolutionIndex(newValue: Int) = updateField(this.selectedResolutionIndexField, newValue)
    fun updateFpsIndex(newValue: Int) = updateField(this.selectedFpsIndexField, newValue)
    fun updateBitrateControlMode(newValue: CamEditDefine.BitrateControlMode) = updateField(this.bitrateControlModeField, newValue)
    fun updateImageQualityIndex(newValue: Int) = updateField(this.selectedImageQualityIndexField, newValue)
    private fun updateCbrRange(newValue: List<Int>) = updateField(this.cbrRangeField, newValue)
    private fun updateFpsList(newValue: List<Int>) = updateField(this.fpsListField, newValue)
    private fun updateResolutionList(newValue: List<String>) = updateField(this.resolutionListField, newValue)
    /**
     * A missing quality list becomes empty, so the quality index then resolves to null.
     */
    private fun updateImageQualityList(newValue: List<Int>?) = updateField(this.imageQualityListField, newValue.orEmpty())

    /**
     * Once true, it stays true for this view model, and tryEmit on a MutableStateFlow always
     * succeeds.
     */
    private val _finishActivity = MutableStateFlow(false)
    val finishActivity: StateFlow<Boolean> = _finishActivity.asStateFlow()

    val fpsList get() = fpsListField.value ?: emptyList()
    val resolutionList get() = resolutionListField.value ?: emptyList()
    val imageQualityList get() = imageQualityListField.value ?: emptyList()

    /**
     * Null when the index is -1 from a failed indexOf or lies outside the current list.
     */
    val resolution get() = selectedResolutionIndexField.value?.let { resolutionList.getOrNull(it) }
    val fps get() = selectedFpsIndexField.value?.let { fpsList.getOrNull(it) }
    private val imageQuality get() = selectedImageQualityIndexField.value?.let { imageQualityList.getOrNull(it) }
    private val bitrateControlMode get() = bitrateControlModeField.value ?: CamEditDefine.BitrateControlMode.VARIABLE
    private val bitrate get() = bitrateField.value

    /**
     * Until a non-empty range is loaded, [0, 0] clamps any bitrate to 0.
     */
    private val cbrRange get() = cbrRangeField.value?.takeIf { it.isNotEmpty() } ?: listOf(0, 0)

    val observeResolution get() = selectedResolutionIndexField::observe
    val observeResolutionList get() = resolutionListField::observe
    val observeFps get() = selectedFpsIndexField::observe
    val observeFpsList get() = fpsListField::observe
    val observeBitrateControlMode get() = bitrateControlModeField::observe
    val observeBitrate get() = bitrateField::observe
    val observeCbrRange get() = cbrRangeField::observe
    val observeSelectedImageQualityIndex get() = selectedImageQualityIndexField::observe
    val observeImageQualityList get() = imageQualityListField::observe

    /**
     * Stays -1 when the stream profile extra is missing or cannot be parsed.
     */
    private var streamNum = -1
    private var cbrRangeMapByResolution: Map<String, List<Int>>? = null
    private var fpsMapByResolution: Map<String, List<Int>>? = null

    init {
        // Runs only on changes after registration. The fps index is not reset, so it then points
        // into the new resolution's list. The current bitrate is re-clamped to the new range, for
        // example 4000 becomes 2000 when the new range is [300, 2000].
        selectedResolutionIndexField.observeForeverWithoutInitialTrigger {
            resolutionList.getOrNull(it)?.let { resolution ->
                updateFpsList(fpsMapByResolution?.get(resolution) ?: emptyList())
                updateCbrRange(cbrRangeMapByResolution?.get(resolution) ?: emptyList())
                updateBitrate(
                    // when resolution changes, CBR max or min or both might be changed, so bitrate needs to be updated, too
                    bitrate ?: cbrRange.lastOrNull() ?: 0
                )
            }
        }
    }

    /**
     * Reads the maps only when the stream info parses. The resolution list comes from the fps map
     * keys sorted by pixel count, so "1280x720" comes before "1920x1080". The quality list is
     * loaded only inside the fps map branch, so a missing fps map leaves every list empty.
     */
    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        streamNum = bundle.getString("streamProfile")?.let {
            it.fromJsonOrNull<CamVideoFormatViewModel.StreamInfo>()?.apply {
                val rawCbrMap = bundle.getString("cbrMap")
                val cbrMap = rawCbrMap?.fromJsonOrNull<Map<String, List<Int>>>()
                cbrMap?.run { updateCbrRange(get(resolution) ?: emptyList()) }
                cbrRangeMapByResolution = cbrMap

                val rawFpsMap = bundle.getString("fpsMap")
                val fpsMap = rawFpsMap?.fromJsonOrNull<Map<String, List<Int>>>()
                fpsMap?.apply {
                    updateFpsList(get(resolution) ?: emptyList())
                    updateResolutionList(
                        keys.toList().sortedBy { it.toResolutionPixels() }
                    )
                    updateImageQualityList(
                        bundle.getString("vbrMap")?.fromJsonOrNull<List<Int>>()
                    )
                }.also {
                    fpsMapByResolution = it
                }
                // Must run after the lists are filled, because it turns the loaded values into
                // indexes with indexOf.
                loadInitData(this)
            }
        }?.streamNum ?: -1
        super.initData(camModel, bundle, callBack)
    }

    private fun loadInitData(streamInfo: CamVideoFormatViewModel.StreamInfo) {
        updateBitrateControlMode(streamInfo.bitrateCtrlMode)
        // A value missing from its list gives index -1, which the getters report as null.
        updateResolutionIndex(resolutionList.indexOf(streamInfo.resolution))
        updateFpsIndex(fpsList.indexOf(streamInfo.fps))
        updateImageQualityIndex(imageQualityList.indexOf(streamInfo.quality))
        updateBitrate(streamInfo.bitrate)
        applyFields()
    }

    /**
     * Builds the request only when camModel is set. Quality is sent only in VBR and bitrate only
     * in CBR. A missing camModel, a missing response or a failed response all leave result not
     * true, so the screen stays open.
     */
    suspend fun save() {
        isLoading = true
        val params = camModel?.let {
            SynoCamChangeStreamProfileParam(
                camId = it.camIdOnHost,
                streamNum = streamNum,
                resolution = resolution,
                fps = fps,
                bitrateControlMode = bitrateControlMode,
                quality =
                if (bitrateControlMode == CamEditDefine.BitrateControlMode.VARIABLE) imageQuality else null,
                constantBitrate =
                if (bitrateControlMode == CamEditDefine.BitrateControlMode.CONSTANT) bitrate else null
            )
        }
        val result = params?.let {
            SynoCamEditApiManager.query<BasicVo>(SynoCamEditApiBehavior.CHANGE_STREAM_PROFILE, it).response?.isSuccess
        }
        isLoading = false
        if (result == true) _finishActivity.tryEmit(true)
    }
}

// Parses this JSON string, logging and returning null when the data does not match the type.
@OptIn(ExperimentalStdlibApi::class)
private inline fun <reified T> String.fromJsonOrNull(): T? = try {
    serializeMoshi.adapter<T>().fromJson(this)
} catch (e: JsonDataException) {
    LogUtility.e(SVSSerializeUtils.tagName, "Json parse error: ${e.message}, source: $this")
    null
}

/*
 * Holds the video-image camera settings as observable fields and keeps the loaded camera model in
 * step with them. Setting a field, through an update method or directly, triggers an observer
 * registered in init; it copies the new value into camModel and uploads only the parameter group
 * that changed. applyFields runs the other way, pushing the model's current values into the
 * fields. loadCam takes a snapshot of the model, and restoreCamSettings writes that snapshot back
 * and saves every parameter group in one call. The nested page enum ties each settings page to its
 * fragment class and text resources.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.MediatorLiveData
import androidx.preference.PreferenceFragmentCompat
import com.zalvono.dscam.R
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamSaveOptParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField
import kotlin.ranges.IntRange

class CamEditVideoViewModel(application: Application) : CamAdjustBaseViewModel(application) {

    /**
     * Being lateinit, createCurrentFragment throws UninitializedPropertyAccessException if this is
     * read before it is assigned.
     */
    lateinit var page: CamEditVideoPage

    private val brightnessField = RestorableLiveData(0)
    val observeBrightness get() = brightnessField::observe

    private val contrastField = RestorableLiveData(0)
    val observeContrast get() = contrastField::observe

    private val saturationField = RestorableLiveData(0)
    val observeSaturation get() = saturationField::observe

    private val sharpnessField = RestorableLiveData(0)
    val observeSharpness get() = sharpnessField::observe

    private val blueBalanceField = RestorableLiveData(0)
    val observeBlueBalance get() = blueBalanceField::observe

    private val redBalanceField = RestorableLiveData(0)
    val observeRedBalance get() = redBalanceField::observe

    private val isWhiteBalanceEnabledField = RestorableLiveData(false)
    val observeIsWhiteBalanceEnabled get() = isWhiteBalanceEnabledField::observe

    private val deNoiseLevelField = RestorableLiveData(0)
    val observeDeNoiseLevel get() = deNoiseLevelField::observe

    /**
     * The shutter and gain fields each hold a range: first maps to the model's min and last to its
     * max.
     */
    private val shutterField = RestorableLiveData(0..0)
    val observeShutter get() = shutterField::observe

    private val gainField = RestorableLiveData(0..0)
    val observeGain get() = gainField::observe

    private val isHdrField = RestorableLiveData(false)
    val observeIsHdr get() = isHdrField::observe

    /**
     * The model stores the exposure mode as the enum's ordinal, so the declaration order of
     * CamExposureMode must match the model's integer codes.
     */
    private val expoCtrlField = RestorableLiveData(CamEditDefine.CamExposureMode.UNKNOWN)
    val observeExpoCtrl get() = expoCtrlField::observe
    /**
     * Falls back to UNKNOWN while the field holds no value.
     */
    val expoCtrl get() = expoCtrlField.value ?: CamEditDefine.CamExposureMode.UNKNOWN

    /**
     * Every field that has an observer in init is listed here, so the base class can treat all
     * twelve together.
     */
    override val fieldList: List<RestorableLiveData<*>> = listOf(
        brightnessField,
        contrastField,
        saturationField,
        sharpnessField,
        blueBalanceField,
        redBalanceField,
        isWhiteBalanceEnabledField,
        deNoiseLevelField,
        shutterField,
        gainField,
        isHdrField,
        expoCtrlField,
    )

    /**
     * Starts as false.
     */
    override val dirtyField: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>(false)

    /**
     * The observers are registered once for the life of the view model. Each one exits early when
     * the new value already equals the model's. That stops a model-to-field push from applyFields
     * from being uploaded straight back. If camModel is null, a change only updates the field.
     */
    init {
        brightnessField.observeForever { brightness: Int? ->
            camModel?.run {
                if (brightness != null && brightness == this.brightness) return@observeForever

                this.brightness = brightness!!
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.BRIGHTNESS))
            }
        }
        contrastField.observeForever { contrast: Int? ->
            camModel?.run {
                if (contrast != null && contrast == this.contrast) return@observeForever

                this.contrast = contrast!!
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.CONTRAST))
            }
        }
        saturationField.observeForever { saturation: Int? ->
            camModel?.run {
                if (saturation != null && saturation == this.saturation) return@observeForever

                this.saturation = saturation!!
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.SATURATION))
            }
        }
        sharpnessField.observeForever { sharpness: Int? ->
            camModel?.run {
                if (sharpness != null && sharpness == this.sharpness) return@observeForever

                this.sharpness = sharpness!!
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.SHARPNESS))
            }
        }
        blueBalanceField.observeForever { blueBalance: Int? ->
            camModel?.run {
                if (blueBalance != null && blueBalance == this.blueBalance) return@observeForever

                this.blueBalance = blueBalance!!
                // Blue and red balance both upload under the WHITE_BALANCE flag, so a change to
                // either sends the white balance group.
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.WHITE_BALANCE))
            }
        }
        redBalanceField.observeForever { redBalance: Int? ->
            camModel?.run {
                if (redBalance != null && redBalance == this.redBalance) return@observeForever

                this.redBalance = redBalance!!
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.WHITE_BALANCE))
            }
        }
        isWhiteBalanceEnabledField.observeForever { isWhiteBalanceEnabled: Boolean ->
            camModel?.run {
                val wb = whiteBalanceMode
                // For example, enabling when whiteBalanceMode is 2 passes this check and uploads,
                // while enabling when it is already 1 returns.
                if (isWhiteBalanceEnabled == (wb == 1)) return@observeForever

                // mode 1 means enabled, mode 2 disabled
                this.whiteBalanceMode = if (isWhiteBalanceEnabled) 1 else 2
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.WHITE_BALANCE))
            }
        }
        deNoiseLevelField.observeForever { deNoiseLevel: Int? ->
            camModel?.run {
                val level = this.deNoiseLevel
                if (deNoiseLevel != null && deNoiseLevel == level) return@observeForever

                this.deNoiseLevel = deNoiseLevel!!
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.DENOISE))
            }
        }
        shutterField.observeForever { shutter: IntRange ->
            camModel?.run {
                val min = this.shutterMin
                val max = this.shutterMax
                // Kotlin range equality compares first and last, and any two empty ranges count as
                // equal. So 20..10 against a model holding 5..3 returns here without uploading.
                if (shutter == min..max) return@observeForever

                this.shutterMin = shutter.first
                this.shutterMax = shutter.last
                // Shutter, gain and exposure mode all upload under EXPOSURE_CONTROL.
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.EXPOSURE_CONTROL))
            }
        }
        gainField.observeForever { gain: IntRange ->
            camModel?.run {
                val min = gainMin
                val max = gainMax
                if (gain == min..max) return@observeForever

                this.gainMin = gain.first
                this.gainMax = gain.last
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.EXPOSURE_CONTROL))
            }
        }

        isHdrField.observeForever { isHdr: Boolean ->
            camModel?.run {
                if (isHdr == this.isHdr) return@observeForever

                this.isHdr = isHdr
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.HDR))
            }
        }

        expoCtrlField.observeForever { newExpoCtrl: CamEditDefine.CamExposureMode ->
            camModel?.run {
                val oldExpoCtrl = exposureControl
                // Compares the ordinal with the integer the model stores, not with an enum value.
                if (newExpoCtrl.ordinal == oldExpoCtrl) return@observeForever

                this.exposureControl = newExpoCtrl.ordinal
                uploadCamSettings(SVSCamSaveOptParam(this, CamDefine.CamParamCheckFlag.EXPOSURE_CONTROL))
            }
        }
    }

    /**
     * Copies every model value into its field, with white balance mode 1 becoming true and the
     * exposure integer becoming an enum through get. Each value delivered here matches the model,
     * so the observers return early and nothing is uploaded. The base implementation runs only
     * after all fields are set.
     */
    override fun applyFields() {
        camModel?.run {
            updateBrightness(brightness)
            updateContrast(contrast)
            updateSaturation(saturation)
            updateSharpness(sharpness)
            updateBlueBalance(blueBalance)
            updateRedBalance(redBalance)
            updateWhiteBalanceEnabled(whiteBalanceMode == 1)
            updateDeNoiseLevel(deNoiseLevel)
            updateExpoCtrl(CamEditDefine.CamExposureMode.get(exposureControl))
            // Gain and shutter are rebuilt as ranges from the model's separate min and max values.
            updateGain(gainMin..gainMax)
            updateShutter(shutterMin..shutterMax)
            updateIsHdr(isHdr)
        }
        super.applyFields()
    }

    fun updateBrightness(brightness: Int) {
        updateField(brightnessField, brightness)
    }

    fun updateContrast(contrast: Int) {
        updateField(contrastField, contrast)
    }

    fun updateSaturation(saturation: Int) {
        updateField(saturationField, saturation)
    }

    fun updateSharpness(sharpness: Int) {
        updateField(sharpnessField, sharpness)
    }

    fun updateBlueBalance(blueBalance: Int) {
        updateField(blueBalanceField, blueBalance)
    }

    fun updateRedBalance(redBalance: Int) {
        updateField(redBalanceField, redBalance)
    }

    fun updateWhiteBalanceEnabled(isWhiteBalanceEnabled: Boolean) {
        updateField(isWhiteBalanceEnabledField, isWhiteBalanceEnabled)
    }

    fun updateDeNoiseLevel(deNoiseLevel: Int) {
        updateField(deNoiseLevelField, deNoiseLevel)
    }

    fun updateShutter(shutter: IntRange) {
        updateField(shutterField, shutter)
    }

    fun updateGain(gain: IntRange) {
        updateField(gainField, gain)
    }

    fun updateIsHdr(isHdr: Boolean) {
        updateField(isHdrField, isHdr)
    }

    fun updateExpoCtrl(expoCtrl: CamEditDefine.CamExposureMode) {
        updateField(expoCtrlField, expoCtrl)
    }

    /**
     * Assigns the field directly, so the gain observer uploads EXPOSURE_CONTROL if the new range
     * differs from the model. MANUAL collapses gain to 0..0, and every other mode, including
     * UNKNOWN, gets 0..48.
     */
    fun resetGain() {
        when (CamEditDefine.CamExposureMode.get(expoCtrl.ordinal)) {
            CamEditDefine.CamExposureMode.MANUAL -> {
                gainField.value = 0..0
            }

            else -> {
                val gainDefault = 48
                gainField.value = 0..gainDefault
            }
        }
    }

    /**
     * Builds the range from the denominator of the first and last entries of the settings enum for
     * the current mode. Modes other than OUTDOOR and the two AUTO modes fall back to the outdoor
     * table. As with resetGain, the field's observer does the upload.
     */
    fun resetShutter() {
        when (CamEditDefine.CamExposureMode.get(expoCtrl.ordinal)) {
            CamEditDefine.CamExposureMode.OUTDOOR -> {
                shutterField.value = CamEditDefine.ShutterOutDoorSettings.entries.run { first().denominator..last().denominator }
            }

            CamEditDefine.CamExposureMode.AUTO_FIFTY -> {
                shutterField.value = CamEditDefine.Shutter50HzSettings.entries.run { first().denominator..last().denominator }
            }

            CamEditDefine.CamExposureMode.AUTO_SIXTY -> {
                shutterField.value = CamEditDefine.Shutter60HzSettings.entries.run { first().denominator..last().denominator }
            }

            else -> {
                shutterField.value = CamEditDefine.ShutterOutDoorSettings.entries.run { first().denominator..last().denominator }
            }
        }
    }

    /**
     * Each call creates a new fragment instance.
     */
    fun createCurrentFragment() = page.fragment


    // for reset Cam Edit Videos settings
    private var originCamSettings: Map<String, Any?>? = null


    /**
     * The snapshot is taken after the base class has loaded the camera, so it holds the values the
     * screen opened with.
     */
    override fun loadCam(savedInstanceState: Bundle?, intent: Intent, callBack: ((Bundle) -> Unit)?) {
        super.loadCam(savedInstanceState, intent, callBack)
        originCamSettings = camModel?.run {
            mapOf(
                "brightness" to this.brightness,
                "contrast" to this.contrast,
                "saturation" to this.saturation,
                "sharpness" to this.sharpness,
                "blueBalance" to this.blueBalance,
                "redBalance" to this.redBalance,
                "whiteBalanceMode" to this.whiteBalanceMode,
                "deNoiseLevel" to this.deNoiseLevel,
                // exposure
                "expoCtrl" to this.exposureControl,
                "gainMin" to this.gainMin,
                "gainMax" to this.gainMax,
                "shutterMin" to this.shutterMin,
                "shutterMax" to this.shutterMax,
                "isHdr" to isHdr,
            )
        }
    }

    /**
     * Writes the snapshot straight into the model rather than through the fields, so the observers
     * do not fire and no per-field uploads occur. When no snapshot exists, the model's current
     * values are saved unchanged. The casts rely on the key names and types matching those written
     * in loadCam.
     */
    suspend fun restoreCamSettings() {
        camModel?.run {
            originCamSettings?.also {
                this.brightness = it["brightness"] as Int
                this.contrast = it["contrast"] as Int
                this.saturation = it["saturation"] as Int
                this.sharpness = it["sharpness"] as Int
                this.blueBalance = it["blueBalance"] as Int
                this.redBalance = it["redBalance"] as Int
                this.whiteBalanceMode = it["whiteBalanceMode"] as Int
                this.deNoiseLevel = it["deNoiseLevel"] as Int
                // exposure control
                this.exposureControl = it["expoCtrl"] as Int
                this.gainMin = it["gainMin"] as Int
                this.gainMax = it["gainMax"] as Int
                this.shutterMin = it["shutterMin"] as Int
                this.shutterMax = it["shutterMax"] as Int
                this.isHdr = it["isHdr"] as Boolean
            }

            // isLoading stays true only for the duration of the suspending save.
            isLoading = true

            // Sends all parameter groups in one request, unlike the observers, which each send a
            // single group.
            saveCamSettings(
                SVSCamSaveOptParam(
                    this,
                    CamDefine.CamParamCheckFlag.BRIGHTNESS,
                    CamDefine.CamParamCheckFlag.CONTRAST,
                    CamDefine.CamParamCheckFlag.SATURATION,
                    CamDefine.CamParamCheckFlag.SHARPNESS,
                    CamDefine.CamParamCheckFlag.WHITE_BALANCE,
                    CamDefine.CamParamCheckFlag.DENOISE,
                    // exposure
                    CamDefine.CamParamCheckFlag.EXPOSURE_CONTROL,
                    CamDefine.CamParamCheckFlag.HDR,
                )
            )

            isLoading = false
        }
    }


    /**
     * Each entry pairs a preference fragment class with a title, an information text and a
     * learn-more link.
     */
    enum class CamEditVideoPage(
        private val fragmentClass: Class<out PreferenceFragmentCompat>,
        @StringRes val pageTitleResId: Int,
        @StringRes val informationContentResId: Int,
        val learnMoreUrl: String,
    ) {
        COLOR(CamEditColorFragment::class.java, R.string.camera_image_setting_color_page_title, R.string.camera_image_setting_color_info, "https://links.example/imagesetting"),
        LIGHT(CamEditLightFragment::class.java, R.string.camera_image_setting_exposure_page_title, R.string.camera_image_setting_exposure_info, "https://links.example/imagesetting"),
        ;

        /**
         * Uses reflection, so every fragment class listed must have a public no-argument
         * constructor, and each read returns a new instance.
         */
        val fragment: PreferenceFragmentCompat
            get() = fragmentClass.newInstance()

        companion object {
            // Converts an integer to a page by passing COLOR as the second argument to
            // Common.getEnum.
            fun get(type: Int) = Common.getEnum(type, COLOR)
        }
    }
}

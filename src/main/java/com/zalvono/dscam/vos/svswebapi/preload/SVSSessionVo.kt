/*
 * Gson-mapped session settings: the record-encryption flag, watermark settings, local camera
 * license counts, codec and RAM capabilities, and the enabled state of each add-on. Raw nullable
 * fields hold the JSON values as received, and public getters substitute defaults when a value is
 * missing. Watermark position and size stay integers until read, and are then converted to
 * WatermarkView enums.
 */
package com.zalvono.dscam.vos.svswebapi.preload

import com.google.gson.annotations.SerializedName
import com.zalvono.svs.synoplayer.WatermarkView
import com.zalvono.svslib.core.define.SVSDefine

class SVSSessionVo (
        val blEnableRecordEncrypt: Boolean,
        val watermarkData: WatermarkVo,
        val licenseData: LicenseDataVo,
        @SerializedName("HAS_AAC") private val _hasAAC: Boolean?,
        @SerializedName("HAS_HEVC") private val _hasHevc: Boolean?,
        @SerializedName("RAM_SIZE") private val _ramSize: Int?,
        val addonsService: AddonsServiceVo
) {

    /**
     * A missing HAS_AAC value is reported as supported.
     */
    val hasAAC: Boolean
        get() = _hasAAC ?: true

    /**
     * A missing HAS_HEVC value is reported as supported.
     */
    val hasHevc: Boolean
        get() = _hasHevc ?: true

    /**
     * -1 stands for an unknown RAM size, so callers must check for it before using the value as a
     * size.
     */
    val ramSize: Int
        get() = _ramSize ?: -1

    class WatermarkVo(
            val color: Int,
            val enabled: Boolean,
            val frequency: Boolean,
            val opacity: Float,
            @SerializedName("position") private val _position: Int,
            @SerializedName("size") private val _size: Int,
            @SerializedName("text") private val _text: String?

    ) {

        val text: String
            get() = _text ?: ""

        /**
         * The conversion runs on every read, so an unmapped integer is handled by
         * WatermarkPosition.get.
         */
        val position: WatermarkView.WatermarkPosition
            get() = WatermarkView.WatermarkPosition.get(_position)

        val size: WatermarkView.WatermarkSize
            get() = WatermarkView.WatermarkSize.get(_size)
    }

    class LicenseDataVo(
            val localCamNum: Int,
            val localMaxCamNum: Int
    )

    class AddonServiceInfoVo(
            @SerializedName("blEnabled") val isEnable: Boolean,
            val modelName: String
    )

    class AddonsServiceVo(
            private val serviceInfo: List<AddonServiceInfoVo>
    ) {

        /**
         * Indexes by the enum's ordinal, so serviceInfo must list services in
         * SVSDefine.AddonService declaration order: the third constant reads serviceInfo[2]. Any
         * exception is caught and reported as disabled, for example a list too short for that
         * index.
         */
        fun isEnable(service: SVSDefine.AddonService): Boolean {
            return try {
                serviceInfo[service.ordinal].isEnable
            } catch (e: Exception) {
                false
            }
        }
    }
}

/*
 * Response describing cameras in detail: data.cameras holds one entry per camera with its device,
 * video and stream settings, and data.total holds an integer total. Most nullable JSON fields are
 * stored in underscore-prefixed properties and exposed through getters that swap null for an empty
 * string, an empty array or a fixed number, so callers read non-null values. The nested classes
 * are inner classes, so each instance belongs to an instance of its enclosing class.
 */
package com.zalvono.svslib.core.vos.cam

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSCamListLogVo(
    val data: SVSCamsVo
): BasicVo() {
    inner class SVSCamsVo(
        @SerializedName("cameras") var _cameras: Array<SVSCamVo>? = arrayOf(),
        val total: Int,
    ) {
        /**
         * The getter never returns null, and the setter writes through to _cameras, so assigning a
         * filtered array replaces what the getter returns afterwards.
         */
        var cameras: Array<SVSCamVo>
            get() = _cameras ?: arrayOf()
            set(value) { _cameras = value }

        /**
         * recStatus and status are private with no getter, so they can be read only inside this
         * class.
         */
        inner class SVSCamVo(
            val additional: SVSCamAdditionalVo?,
            val DONum: Int,
            val audioType: Int,
            val blG726LE: Boolean,
            val camIdOnRecServer: Int,
            val door_lock: Int,
            val enableMulticast: Boolean,
            @SerializedName("host") private val _host: String?,
            val id: Int,
            val is_rotated_by_date: Boolean,
            val is_rotated_by_space: Boolean,
            val ledCap: Boolean,
            @SerializedName("name") private val _name: String?,
            val ownerDsId: Int,
            @SerializedName("privilege") val _privilege: Int? = null,
            @SerializedName("profileSettingList") private val _profileSettingList: String?,
            private val recStatus: Int,
            val rotation_by_date: Int,
            @SerializedName("rotation_by_space") private val _rotation_by_space: String?,
            private val status: Int,
            val status_flags: Int,
            @SerializedName("stm_info") private val _stmInfo: Array<StreamInfoVo>? = arrayOf(),
            @SerializedName("vendor") private val _vendor: String?,
            val wiperCap: Boolean,
        ) {
            val host: String
                get() = _host ?: ""

            val name: String
                get() = _name ?: ""

            /**
             * A missing privilege reads as 0xFF (255) rather than 0; _privilege stays public and
             * gives the raw, possibly null value.
             */
            val privilege: Int
                get() = _privilege ?: 0xFF

            val profileSettingList: String
                get() = _profileSettingList ?: ""

            val rotation_by_space: String
                get() = _rotation_by_space ?: ""

            /**
             * The getter still guards against null, since the parsed field may be null despite the
             * constructor default.
             */
            val stmInfo: Array<StreamInfoVo>
                get() = _stmInfo ?: arrayOf()

            val vendor: String
                get() = _vendor ?: ""

            inner class SVSCamAdditionalVo (
                val device: DeviceVo?,
                val video: VideoVo?,
            ) {
                inner class DeviceVo (
                    @SerializedName("model") private val _model: String?,
                ) {
                    val model: String
                        get() = _model ?: ""
                }

                inner class VideoVo (
                    val liveFps: Int,
                    @SerializedName("liveResolution") private val _liveResolution: String?,
                    val recFps: Int,
                    @SerializedName("recResolution") private val _recResolution: String?,
                    @SerializedName("videoCodec") private val _videoCodec: String?,
                ) {
                    val liveResolution: String
                        get() = _liveResolution ?: ""

                    val recResolution: String
                        get() = _recResolution ?: ""

                    val videoCodec: String
                        get() = _videoCodec ?: ""
                }
            }

            /**
             * Describes one stream by its number, frame rate and resolution; a missing resolution
             * reads as an empty string.
             */
            inner class StreamInfoVo (
                val fps: Int,
                @SerializedName("resolution") private val _resolution: String?,
                val stmNo: Int,
            ) {
                val resolution: String
                    get() = _resolution ?: ""
            }
        }
    }
}

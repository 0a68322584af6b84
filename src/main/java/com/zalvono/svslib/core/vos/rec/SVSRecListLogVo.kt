/*
 * Models one page of a recording log listing as Gson fills it from JSON. The page wrapper gives
 * the events with offset and total for paging. Each event keeps its string fields in private
 * nullable properties that public getters return as non-null, so callers never null-check them.
 */
package com.zalvono.svslib.core.vos.rec

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSRecListLogVo(
        val data: SVSRecsVo?
) : BasicVo() {

    inner class SVSRecsVo(
        @SerializedName("events")
        private val _events: Array<SVSRecVo>? = emptyArray(),

        val offset: Int,

        val total: Int
    ) {
        /**
         * A null or missing events array reads as an empty array, so a page can be iterated
         * without a null check and an absent key looks the same as no events.
         */
        val events: Array<SVSRecVo>
            get() = _events ?: emptyArray()

        // Fewer fields than the rec listing.
        inner class SVSRecVo(
            val archId: Int,
            val archived: Boolean,

            @SerializedName("audio_format")
            private val _audioFormat: String?,

            val blG726LE: Boolean,

            val camIdOnRecServer: Int,
            val cameraId: Int,

            val dsId: Int,
            val frameCount: Long,

            @SerializedName("id")
            private val _id: String?,

            val idOnRecServer: Int,
            val imgHeight: Int,
            val imgWidth: Int,

            val mode: Int,
            val mountId: Int,

            @SerializedName("name")
            private val _name: String?,

            @SerializedName("path")
            private val _path: String?,

            @SerializedName("snapshot_medium")
            private val _snapshotBase64: String?,

            val startTime: Long,
            val status: Int,

            val stopTime: Long,

            @SerializedName("videoCodec")
            private val _videoCodec: String?,
            @SerializedName("video_type")
            val videoType: Int,

            val taskId: Int
        ) {
            // Each string getter below maps a null raw value to "", so an absent field and an
            // empty one look the same to callers.
            val audioFormat: String
                get() = _audioFormat ?: ""
            val id: String
                get() = _id ?: ""
            val name: String
                get() = _name ?: ""
            val path: String
                get() = _path ?: ""
            val snapshotBase64: String
                get() = _snapshotBase64 ?: ""
            val videoCodec: String
                get() = _videoCodec ?: ""
        }
    }
}

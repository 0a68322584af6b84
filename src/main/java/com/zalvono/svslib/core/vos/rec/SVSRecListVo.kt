/*
 * Models a page of recording events as Gson fills it from JSON, with a richer per-event record
 * than the log listing. SVSRecsVo holds the events array plus offset, total and a server timestamp
 * for paging. Each SVSRecVo maps snake_case or renamed wire keys onto Kotlin names through
 * @SerializedName. Nullable strings stay private and are read through getters that return an empty
 * string for null, so consumers see non-null values even when keys are missing from the JSON.
 */
package com.zalvono.svslib.core.vos.rec

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSRecListVo(
        val data: SVSRecsVo?
) : BasicVo() {

    inner class SVSRecsVo(
            @SerializedName("events")
            private val _events : Array<SVSRecVo>? = emptyArray(),

            val offset : Int,

            @SerializedName("timestamp")
            private val _timestamp : String?,

            val total : Int
    ) {
        /**
         * A null events array becomes a fresh empty array, so a page with no events and one
         * lacking the key read the same.
         */
        val events: Array<SVSRecVo>
            get() = _events ?: emptyArray()
        /**
         * The timestamp is kept as raw text and is not parsed here; a missing value reads as "".
         */
        val timestamp: String
            get() = _timestamp ?: ""

        /**
         * eventSize is a Double while eventSizeBytes is a Long, so they are separate wire fields
         * and neither is derived from the other in this class.
         */
        inner class SVSRecVo(
            val archId: Int,
            val archived: Boolean,

            @SerializedName("archived_folder")
            private val _archivedFolder: String?,

            @SerializedName("audioCodec")
            private val _audioCodec: String?,

            @SerializedName("audio_format")
            private val _audioFormat: String?,

            val blG726LE: Boolean,
            val blSetPrefix: Boolean,

            val camIdOnRecServer: Int,

            val cameraId: Int,

            @SerializedName("camera_name")
            private val _cameraName: String?,

            val cause: Int,
            val closing: Boolean,

            @SerializedName("comment")
            private val _comment: String?,

            val customLabel: Int,
            val defaultLabel: Int,
            val deleted: Boolean,
            val dsId: Int,

            val eventId: Int,

            val eventSize: Double,

            @SerializedName("event_size_bytes")
            val eventSizeBytes: Long,

            @SerializedName("filePrefix")
            private val _filePrefix: String?,

            @SerializedName("folder")
            private val _folder: String?,

            @SerializedName("for_rotation_only")
            val rotationOnly: Boolean,

            val frameCount: Long,

            @SerializedName("id")
            private val _id: String?,

            val idOnRecServer: Int,
            val imgHeight: Int,
            val imgWidth: Int,

            @SerializedName("is_complete")
            val isComplete: Boolean,

            val markAsDel: Boolean,
            val mode: Int,
            val mountId: Int,
            val mountSrcDsId: Int,

            @SerializedName("mount_type")
            val mountType: Int,

            val mute: Boolean,

            @SerializedName("name")
            private val _name: String?,

            @SerializedName("path")
            private val _path: String?,

            val reason: Int,

            @SerializedName("recordId")
            private val _recordId: String?,

            val recording: Boolean,

            val resoH: Int,
            val resoW: Int,

            @SerializedName("snapshot_medium")
            private val _snapshotBase64: String?,

            val startTime: Long,
            val status: Int,

            @SerializedName("status_flags")
            val statusFlags: Int,

            val stopTime: Long,

            @SerializedName("update_time")
            val updateTime: Int,

            @SerializedName("videoCodec")
            private val _videoCodec: String?,

            @SerializedName("video_type")
            val videoType: Int,

            val volume: Int,

            @SerializedName("rec_group")
            val recGroup: Int,

            @SerializedName("c2_event")
            val isC2Rec: Boolean,

            val taskId: Int
        ) {
            // Every getter from here on follows one rule: a null raw string reads as "", which
            // hides whether the server omitted the field or sent it empty; telling these apart
            // means changing this class, since the raw fields are private.
            val archivedFolder: String
                get() = _archivedFolder ?: ""
            val audioCodec: String
                get() = _audioCodec ?: ""
            val audioFormat: String
                get() = _audioFormat ?: ""
            val cameraName: String
                get() = _cameraName ?: ""
            val comment: String
                get() = _comment ?: ""
            val filePrefix: String
                get() = _filePrefix ?: ""
            val folder: String
                get() = _folder ?: ""
            val id: String
                get() = _id ?: ""
            val name: String
                get() = _name ?: ""
            val path: String
                get() = _path ?: ""
            val recordId: String
                get() = _recordId ?: ""
            val snapshotBase64: String
                get() = _snapshotBase64 ?: ""
            val videoCodec: String
                get() = _videoCodec ?: ""
        }
    }
}

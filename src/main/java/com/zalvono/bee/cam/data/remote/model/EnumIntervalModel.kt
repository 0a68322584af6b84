/*
 * Describes, for Gson, the JSON shape of a camera recording-interval response: a nested list of
 * cameras, each holding lists of recording events. Nullable private backing fields receive the raw
 * JSON values. Public computed getters expose them with nulls replaced by empty lists or strings,
 * and with start and stop times chosen from two possible keys.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The outer list is nullable, so a missing "cameras" key leaves it null, and callers must check it
 * before iterating.
 */
data class EnumIntervalModel(
    @SerializedName("cameras") val camerasList: List<List<Camera>>?
) {
    data class Camera(
        @SerializedName("archId") val archId: Int,
        @SerializedName("blG726LE") val isBlG726LE: Boolean,
        @SerializedName("blSetPrefix") val isBlSetPrefix: Boolean,
        @SerializedName("camera_id") val cameraId: Int,
        @SerializedName("dsId") val dsId: Int,
        @SerializedName("dualEvent") private val _dualEvents: List<RecordingEvent>?,
        @SerializedName("event") private val _events: List<RecordingEvent>?,
        @SerializedName("event_map") private val _eventMap: List<List<Int>>?,
        @SerializedName("filePrefix") private val _filePrefix: String?,
        @SerializedName("mountId") val mountId: Int,
        @SerializedName("mute") val isMute: Boolean,
        @SerializedName("total") val total: Int,
        @SerializedName("volume") val volume: Int
    ) {
        /**
         * These getters are evaluated on every access, and they return an empty list or string
         * whenever the JSON value was absent or null, so callers never handle null collections.
         */
        val events: List<RecordingEvent> get() = _events ?: emptyList()
        val dualEvents: List<RecordingEvent> get() = _dualEvents ?: emptyList()
        val eventMap: List<List<Int>> get() = _eventMap ?: emptyList()
        val filePrefix: String get() = _filePrefix.orEmpty()
    }

    /**
     * Each event stores two pairs of timestamp fields under different keys; only the resolved
     * startTime and stopTime getters are public.
     */
    data class RecordingEvent(
        @SerializedName("archived") val isArchived: Boolean,
        @SerializedName("audio_format") private val _audioFormat: String?,
        @SerializedName("c2_event") val isC2Event: Boolean,
        @SerializedName("cameraId") val cameraId: Int,
        @SerializedName("camera_name") val cameraName: String,
        @SerializedName("event_size") val eventSize: Float,
        @SerializedName("frame_count") val frameCount: Int,
        @SerializedName("id") val id: Long,
        @SerializedName("id_on_RecServer") val idOnRecServer: Int,
        @SerializedName("img_height") val imageHeight: Int,
        @SerializedName("img_width") val imageWith: Int,
        @SerializedName("is_recording") val isRecording: Boolean,
        @SerializedName("name") val name: String,
        @SerializedName("record_type") val recordType: Int,
        @SerializedName("start") private val _start: Long,
        @SerializedName("startTime") private val _startTime: Long,
        @SerializedName("start_time_msec") val startTimeMsec: Long,
        @SerializedName("stop") private val _stop: Long,
        @SerializedName("stopTime") private val _stopTime: Long,
        @SerializedName("trigger_label") val triggerLabel: List<Int>,
        @SerializedName("video_type") val videoType: Int
    ) {
        val audioFormat: String get() = _audioFormat.orEmpty()
        // Prefer the "startTime"/"stopTime" fields; fall back to "start"/"stop" when they are not positive
        val startTime: Long get() = if (_startTime > 0) _startTime else _start
        /**
         * For example, a stopTime of 0 with a stop of 1500 yields 1500, and a negative stopTime
         * also falls back to stop.
         */
        val stopTime: Long get() = if (_stopTime > 0) _stopTime else _stop
    }


}

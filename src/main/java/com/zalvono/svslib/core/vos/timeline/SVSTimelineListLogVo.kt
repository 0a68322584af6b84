/*
 * Describes a timeline log response in nested layers: an optional data object holds cameras as an
 * array of arrays of per-camera lists, and each list holds events and an event map. Getters on
 * each layer replace absent arrays and strings with empty ones, so callers can iterate without
 * null checks. Each event resolves its start and stop times from two candidate fields.
 */
package com.zalvono.svslib.core.vos.timeline

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSTimelineListLogVo : BasicVo {

    var data: SVSTimelineVo?

    constructor(data: SVSTimelineVo?) : super() {
        this.data = data
    }

    inner class SVSTimelineVo(val cameras: Array<Array<SVSTimelineDataListVo>> = arrayOf()) {

        inner class SVSTimelineDataListVo(val blG726LE : Boolean,
                                          @SerializedName("camera_id") val cameraId: Int,
                                          val dsId: Int,
                                          @SerializedName("event") private val _event: Array<SVSTimelineDataVo>? = arrayOf(),
                                          @SerializedName("event_map") private val event_map: Array<IntArray>? = arrayOf()) {

            val event: Array<SVSTimelineDataVo>
                get() = _event ?: arrayOf()

            val eventMap: Array<IntArray>
                get() = event_map ?: arrayOf()

            inner class SVSTimelineDataVo(val id: Int,
                                          @SerializedName("audio_format") private val _audio_format: String?,
                                          @SerializedName("img_width") val imgWidth: Int,
                                          @SerializedName("img_height") val imgHeight: Int,
                                          @SerializedName("frame_count") val frameCount: Int,
                                          @SerializedName("video_type") val videoType: Int,
                                          @SerializedName("is_recording") val isRecording: Boolean,
                                          private val start: Long = -1,
                                          private val startTime: Long = -1,
                                          private val stop: Long = -1,
                                          private val stopTime: Long = -1) {

                // Prefers startTime when it is positive, else falls back to start, so startTime 0
                // with start 1500 gives 1500; when startTime is not positive the result is start
                // even if that is zero or negative, so callers must handle a non-positive result.
                fun getStartTime(): Long {
                    return if (startTime > 0) startTime else start
                }

                // Same rule as getStartTime, applied to stopTime and stop.
                fun getStopTime(): Long {
                    return if (stopTime > 0) stopTime else stop
                }

                // Returns an empty string instead of null when audio_format is missing.
                fun getAudioFormat(): String {
                    return _audio_format ?: ""
                }
            }
        }
    }
}

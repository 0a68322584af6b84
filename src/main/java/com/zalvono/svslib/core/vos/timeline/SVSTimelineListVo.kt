/*
 * Describes the full timeline response: optional data holds cameras as an array of arrays of
 * per-camera lists carrying archive, mount, volume and file-prefix details alongside events and an
 * event map. Its list and event types are also used by the pre-6.3 and 6.3–7.2 wrapper classes.
 * Getters replace missing arrays and strings with empty values, and each event resolves its start
 * and stop times from two candidate fields.
 */
package com.zalvono.svslib.core.vos.timeline

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSTimelineListVo : BasicVo {

    var data: SVSTimelineVo?

    constructor(data: SVSTimelineVo?) : super() {
        this.data = data
    }

    /**
     * Defaults cameras to an empty outer array when the object is built directly.
     */
    inner class SVSTimelineVo(val cameras: Array<Array<SVSTimelineDataListVo>> = arrayOf()) {

        inner class SVSTimelineDataListVo(val archId: Int,
                                          val blSetPrefix: Boolean,
                                          val blG726LE : Boolean,
                                          @SerializedName("camera_id") val cameraId: Int,
                                          val dsId: Int,
                                          @SerializedName("event") private val _event: Array<SVSTimelineDataVo>? = arrayOf(),
                                          @SerializedName("event_map") private val event_map: Array<IntArray>? = arrayOf(),
                                          @SerializedName("filePrefix") private val _filePrefix: String?,
                                          val mountId: Int,
                                          val mute: Boolean,
                                          val total: Int,
                                          val volume: Int) {

            val event: Array<SVSTimelineDataVo>
                get() = _event ?: arrayOf()

            /**
             * Each entry is an IntArray; a missing map reads as an empty outer array.
             */
            val eventMap: Array<IntArray>
                get() = event_map ?: arrayOf()

            /**
             * Returns an empty string rather than null when filePrefix is absent.
             */
            val filePrefix: String
                get() = _filePrefix ?: ""

            inner class SVSTimelineDataVo(val id: Int,
                                          val archived: Boolean,
                                          @SerializedName("audio_format") private val _audio_format: String?,
                                          @SerializedName("event_size") val eventSize: Double,
                                          val record_type: Int,
                                          @SerializedName("id_on_RecServer") val idOnRecServer: Int,
                                          val name: String?,
                                          @SerializedName("img_width") val imgWidth: Int,
                                          @SerializedName("img_height") val imgHeight: Int,
                                          @SerializedName("frame_count") val frameCount: Int,
                                          @SerializedName("video_type") val videoType: Int,
                                          @SerializedName("is_recording") val isRecording: Boolean,
                                          @SerializedName("rec_group") val recGroup: Int,
                                          @SerializedName("c2_event") val isC2Rec: Boolean,
                                          private val start: Long = -1,
                                          private val startTime: Long = -1,
                                          private val stop: Long = -1,
                                          private val stopTime: Long = -1) {

                /**
                 * Uses startTime only when it is positive, else start: startTime -1 with start
                 * 1700 returns 1700, while startTime 1800 returns 1800 whatever start holds.
                 */
                fun getStartTime() : Long {
                    return if (startTime > 0) startTime else start
                }

                /**
                 * Mirrors getStartTime, returning stopTime when it is positive and otherwise stop.
                 */
                fun getStopTime() : Long {
                    return if (stopTime > 0) stopTime else stop
                }

                /**
                 * Returns an empty string instead of null when audio_format is missing.
                 */
                fun getAudioFormat() : String {
                    return _audio_format ?: ""
                }
            }
        }
    }
}

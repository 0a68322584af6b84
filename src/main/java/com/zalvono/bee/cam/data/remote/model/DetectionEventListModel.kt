/*
 * Gson-mapped detection event list response, holding per-camera counts keyed by string and a list
 * of events.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName fixes each JSON key, so properties can be renamed freely, but changing an
 * annotation string stops that field from parsing.
 */
data class DetectionEventListModel(

    @SerializedName("cameraCnt")
    val cameraCnt: Map<String, Int>,

    @SerializedName("event")
    val event: List<Event>,

    @SerializedName("recCntTmstmp")
    val recCntTmstmp: Long,

    @SerializedName("total")
    val total: Int
) {

    /**
     * Only classID, eventType and taskID are nullable, so callers must handle null there.
     */
    data class Event(
        @SerializedName("camera_id")
        val cameraId: Int,
        @SerializedName("description")
        val description: String,
        @SerializedName("end_time")
        val endTime: Long,
        @SerializedName("id")
        val id: Long,
        @SerializedName("locked")
        val locked: Boolean,
        @SerializedName("start_time")
        val startTime: Long,
        @SerializedName("thumb_token")
        val thumbToken: String,
        @SerializedName("class_id")
        val classID: Int?,
        @SerializedName("event_type")
        val eventType: Int?,
        @SerializedName("task_id")
        val taskID: Int?,
    )
}

/*
 * Holds one camera event parsed by Gson from JSON, with each field bound by @SerializedName to its
 * snake_case key.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a key missing from the JSON leaves zero, false or an empty string;
 * start_time and end_time are plain Longs whose unit is not set here.
 */
data class EventModel(
    @SerializedName("bee_event_type")
    val beeEventType: Int = 0,
    @SerializedName("camera_id")
    val cameraId: Int = 0,
    @SerializedName("class_id")
    val classId: Int = 0,
    @SerializedName("description")
    val description: String = "",
    @SerializedName("end_time")
    val endTime: Long = 0,
    @SerializedName("event_type")
    val eventType: Int = 0,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("locked")
    val locked: Boolean = false,
    @SerializedName("source")
    val source: String = "",
    @SerializedName("start_time")
    val startTime: Long = 0,
    @SerializedName("task_id")
    val taskId: Int = 0,
    @SerializedName("thumb_token")
    val thumbToken: String = "",
)

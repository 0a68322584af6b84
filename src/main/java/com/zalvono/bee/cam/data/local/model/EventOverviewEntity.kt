/*
 * Holds a JSON payload keyed by user, station and an API's name, method and version; companion
 * constants give each field's key.
 */
package com.zalvono.bee.cam.data.local.model

data class EventOverviewEntity(
    val userId: String,
    val stationId: String,
    val apiName: String,
    val apiMethod: String,
    val apiVersion: Int,
    val json: String
) {
    companion object {
        const val USER_ID = "user_id"
        const val STATION_ID = "station_id"
        const val API_NAME = "api_name"
        const val API_METHOD = "api_method"
        const val API_VERSION = "api_version"
        const val JSON = "json"
    }
}

/*
 * Holds one camera snapshot's metadata (station, camera, file name, creation time, lock flag,
 * size) with optional image data stored as a string.
 */
package com.zalvono.bee.cam.data.local.model

/**
 * Only camName, fileName and imageData may be null.
 */
data class SnapshotInfoEntity(
    val id: Int,
    val beeStationId: String,
    val camId: Int,
    val camName: String?,
    val fileName: String?,
    val createdTm: Long,
    val locked: Boolean,
    val width: Int,
    val height: Int,
    val imageData: String?,
) {
    /**
     * Snake_case key strings, one for each constructor property.
     */
    companion object {
        const val ID: String = "id"
        const val BEE_STATION_ID: String = "bee_station_id"
        const val CAM_ID: String = "cam_id"
        const val CAM_NAME: String = "cam_name"
        const val FILE_NAME: String = "file_name"
        const val CREATED_TM: String = "created_tm"
        const val LOCKED: String = "locked"
        const val WIDTH: String = "width"
        const val HEIGHT: String = "height"
        const val IMAGE_DATA: String = "image_data"
    }
}

/*
 * Gson-mapped response listing complete time-lapse task settings with a total. Each task gives its
 * camera, its storage and recording paths, its limits by date and size, its compression and
 * reduction factors, its progress, and its lapse event ids and times. Its defaults let code build
 * a failed, empty result directly. String fields are kept raw and nullable, and getters turn null
 * into an empty string.
 */
package com.zalvono.dscam.vos.svswebapi.timelapse

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.ErrorCodeVo

class SVSTimeLapseTaskListVo(
        val data: SVSTimeLapseTasksVo? = null,
        success: Boolean = false,
        error: ErrorCodeVo? = null
) : BasicVo(success, error) {

    class SVSTimeLapseTasksVo(
            val task: Array<SVSTimeLapseTaskVo>? = arrayOf(),
            val total: Int
    ) {

        class SVSTimeLapseTaskVo(
                val blCustomFolder: Boolean,
                val blLimitByDate: Boolean,
                val blLimitBySize: Boolean,
                val blReduceTimeFactor: Boolean,
                val blRotateFile: Boolean,
                val cameraId: Int,
                @SerializedName("cameraName") val _cameraName: String?,
                val compressFactor: Int,
                val configuring: Boolean,
                @SerializedName("customFolder") private val _customFolder: String?,
                val dayLimit: Int,
                val deleted: Boolean,
                @SerializedName("detectMode") private val _detectMode: String?,
                val enabled: Boolean,
                val endLapseEvtId: Int,
                val expectLapseEvtNum: Int,
                val id: Int,
                val lastLapseEvtId: Int,
                val lastLapseTime: Long,
                val migrating: Boolean,
                @SerializedName("name") private val _name: String?,
                val occupiedSize: Long,
                val progressPercent: Int,
                val recEndTime: Long,
                val recStartTime: Long,
                val reducedCompType: Int,
                val reducedCompressFactor: Int,
                @SerializedName("schedule") private val _schedule: String?,
                val shareUpdating: Boolean,
                val sizeLimitGB: Int,
                val status: Int,
                val storageAvailable: Boolean,
                @SerializedName("storagePath") private val _storagePath: String?,
                val streamProfType: Int,
                @SerializedName("trucateMinute") val truncateMinute: Int,
                val type: Int,
                val videoSmooth: Int,
                @SerializedName("writingRecPath") private val _writingRecPath: String?
        ) {

            // Each string getter from here down returns an empty string when its JSON value was
            // absent or null, so callers can use it without a null check.
            val customFolder: String
                get() = _customFolder ?: ""

            val detectMode: String
                get() = _detectMode ?: ""

            val name: String
                get() = _name ?: ""

            val schedule: String
                get() = _schedule ?: ""

            val storagePath: String
                get() = _storagePath ?: ""

            val writingRecPath: String
                get() = _writingRecPath ?: ""

            val cameraName: String
                get() = _cameraName ?: ""
        }
    }
}

/*
 * Gson-mapped response listing time-lapse tasks with a total. Each task gives its camera, id,
 * status, type, enabled and deleted flags, name and schedule. Its defaults let code build a
 * failed, empty result directly. Name and schedule fall back to an empty string when the JSON
 * omits them or sends null.
 */
package com.zalvono.dscam.vos.svswebapi.timelapse

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.ErrorCodeVo

class SVSTimeLapseTaskListLogVo(
        val data: SVSTimeLapseTasksVo? = null,
        success: Boolean = false,
        error: ErrorCodeVo? = null
) : BasicVo(success, error) {

    class SVSTimeLapseTasksVo(
            val task: Array<SVSTimeLapseTaskVo>? = arrayOf(),
            val total: Int
    ) {

        class SVSTimeLapseTaskVo(
                val cameraId: Int,
                val deleted: Boolean,
                val enabled: Boolean,
                val id: Int,
                @SerializedName("name") private val _name: String?,
                @SerializedName("schedule") private val _schedule: String?,
                val status: Int,
                val type: Int
        ) {

            val name: String
                get() = _name ?: ""

            val schedule: String
                get() = _schedule ?: ""
        }
    }
}

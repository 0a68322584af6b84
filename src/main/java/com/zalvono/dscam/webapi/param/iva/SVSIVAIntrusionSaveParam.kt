/*
 * Builds the save request for an intrusion (virtual fence) task. A taskId above 0 selects edit
 * mode; otherwise pairs also gets a full default task: people and vehicle modes, a three-point
 * fence, both directions, and a fixed name and size options. The secondary constructor always
 * passes isEnable as true. Its body runs after the primary constructor and every property
 * initializer, so the caller's fence, modes and direction are appended after those defaults.
 */
package com.zalvono.dscam.webapi.param.iva

import android.graphics.PointF
import com.zalvono.dscam.cameraedit.CamEditDefine.DetectionDirection
import com.zalvono.dscam.cameraedit.CamEditDefine.SmartDetectionMode
import com.zalvono.svslib.core.define.SVSDVADefine.DVAAnalyzeType
import com.zalvono.svslib.core.define.SVSDVADefine.DVAObjectDirection
import com.zalvono.svslib.core.util.SVSApiParam

// An existing task (taskId > 0) is edited; otherwise a new task is created with default parameters.
class SVSIVAIntrusionSaveParam(
        dsId: Int,
        camId: Int,
        taskId: Int = 0,
        isEnable: Boolean = false): SVSIVASaveParam(dsId, camId, taskId, isEnable, taskId > 0) {

    /**
     * Yields "0.3,0.6,0.5,0.5,0.7,0.6", which is the x and y of each point, all joined by commas.
     * It is declared above pairs so that its lazy delegate already exists when the pairs
     * initializer reads it for a new task.
     */
    private val defaultFenceLine by lazy {
        listOf(PointF(0.3f, 0.6f), PointF(0.5f, 0.5f), PointF(0.7f, 0.6f)).joinToString(",") { "${it.x},${it.y}" }
    }

    constructor(
            dsId: Int,
            camId: Int,
            taskId: Int = 0,
            detectionModes: Set<SmartDetectionMode>? = null,
            fenceLine: String? = null,
            detectDirection: DetectionDirection? = null,
            enableSwitchDirection: Boolean? = null) : this(dsId, camId, taskId, true) {

        appendParam(fenceLine, "fence_line")
        appendParam(detectionModes, "det_fg_obj", { SmartDetectionMode.getDVASmartTagCategoryMask(it) })

        // Both values are needed; if either is null, fence_dir_flag is not appended. TwoWay sends
        // IN and OUT. Any other direction sends OUT when enableSwitchDirection is true, and IN
        // otherwise.
        if (detectDirection != null && enableSwitchDirection != null) {
            val directions = when (detectDirection) {
                DetectionDirection.TwoWay -> listOf(DVAObjectDirection.DIRECTION_IN, DVAObjectDirection.DIRECTION_OUT)
                else -> listOf(if (enableSwitchDirection) DVAObjectDirection.DIRECTION_OUT else DVAObjectDirection.DIRECTION_IN)
            }
            appendParam(DVAObjectDirection.getMask(directions), "fence_dir_flag")
        }
    }

    override val pairs = super.pairs.also {
        // add default args
        if (!isEditMode) {
            it.appendDefaultTaskParam()
        }
    }

    private fun ArrayList<Pair<String, String>>.appendDefaultTaskParam() = run {
        add(SVSApiParam("created_by_synocam", true))
        add(SVSApiParam("det_fg_obj", SmartDetectionMode.getDVASmartTagCategoryMask(setOf(SmartDetectionMode.People, SmartDetectionMode.Vehicle))))
        add(SVSApiParam("analyze_type", DVAAnalyzeType.VIRTUAL_FENCE.value))
        add(SVSApiParam("fence_line", defaultFenceLine))
        add(SVSApiParam("fence_dir_flag", DVAObjectDirection.getMaskArgs(DVAObjectDirection.DIRECTION_IN, DVAObjectDirection.DIRECTION_OUT)))
        // True only when dsId is 0.
        add(SVSApiParam("actFromHost", dsId == 0))
        add(SVSApiParam("name", "SynoCam_IntrusionDetection"))
        add(SVSApiParam("people_display_info", 17))
        add(SVSApiParam("min_obj_size_option", 1))
        add(SVSApiParam("min_obj_size", 0.2f))
    }
}

package com.zalvono.bee.cam.ui.snapshot

import com.zalvono.bee.cam.ui.component.filters.model.SortOrder

/**
 * The snapshot list's filter conditions. canLoad is false until the first load has been asked for.
 */
internal data class LoadConditions(
    val canLoad: Boolean,
    val cameraIds: List<Int>?,
    val timeMillisRange: Pair<Long, Long>?,
    val isTimeRangeCustom: Boolean,
    val sortOrder: SortOrder,
) {
    /**
     * canLoad is not compared: only the filters and the order decide whether a reload is needed.
     */
    fun isSameConditions(other: LoadConditions): Boolean {
        return cameraIds == other.cameraIds &&
                timeMillisRange == other.timeMillisRange &&
                isTimeRangeCustom == other.isTimeRangeCustom &&
                sortOrder == other.sortOrder
    }

    companion object {
        val DEFAULT = LoadConditions(false, null, null, false, SortOrder.DESCENDING)
    }
}

/*
 * Bundles the filter for a load: an instant search type, an optional millisecond time range, and
 * whether that range is custom. It is serializable by both kotlinx and Java.
 */
package com.zalvono.bee.cam.ui.floatingplayer.model

import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.dscam.cameraedit.CamEditDefine
import kotlinx.serialization.Serializable

@Serializable
data class LoadConditions(
    val type: CamEditDefine.InstantSearchType,
    val timeMillisRange: Pair<Long, Long>?,
    val isTimeRangeCustom: Boolean,
) : java.io.Serializable {

    companion object {
        /**
         * The default has no type filter and no time range.
         */
        val DEFAULT =
            LoadConditions(CamEditDefine.InstantSearchType.NONE, null, false)

        val DEFAULT_SORT_ORDER = SortOrder.NONE
    }
}

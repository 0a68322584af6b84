/*
 * Lists the date-interval options, each named and flagged selected, together with the sheet's
 * LongRange and SortOrder.
 */
package com.zalvono.bee.cam.ui.component.filters.model

import kotlin.ranges.LongRange

data class DateFilterSheetState(
    val types: List<Type>,
    val range: LongRange,
    val sortOrder: SortOrder,
) : FilterSheetState {

    data class Type(
        val interval: DateInterval,
        val name: String,
        val isSelected: Boolean,
    )
}

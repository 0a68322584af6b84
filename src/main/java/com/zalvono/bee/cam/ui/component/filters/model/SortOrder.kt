/*
 * Sort order choices carried by DateFilterSheetState: descending, ascending or none.
 */
package com.zalvono.bee.cam.ui.component.filters.model

enum class SortOrder {
    DESCENDING,
    ASCENDING,
    NONE,
}

/*
 * Holds what a sheet of instant search types shows: whether it is visible, and each type's label,
 * icon, description and selection flag.
 */
package com.zalvono.bee.cam.ui.component.filters.model

import com.zalvono.bee.cam.ui.component.filters.model.FilterSheetState
import com.zalvono.dscam.cameraedit.CamEditDefine

class InstantSearchFilterSheetState(
    val show: Boolean,
    val types: List<Type>,
) : FilterSheetState {

    data class Type(
        val type: CamEditDefine.InstantSearchType,
        val name: String,
        val icon: Int,
        val description: String,
        val isSelected: Boolean,
    )
}

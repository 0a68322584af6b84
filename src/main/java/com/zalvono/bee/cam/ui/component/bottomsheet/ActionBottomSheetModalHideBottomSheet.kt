/*
 * Wraps a SheetState so that invoking the object suspends until the sheet hides.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.material3.SheetState

data class ActionBottomSheetModalHideBottomSheet(val bottomSheetState: SheetState) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}

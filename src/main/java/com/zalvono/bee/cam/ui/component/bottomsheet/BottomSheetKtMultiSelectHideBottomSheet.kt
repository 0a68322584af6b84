/*
 * Wraps a SheetState as a suspend function of a CoroutineScope, so that calling it animates the
 * sheet hidden. The scope argument is ignored.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class BottomSheetKtMultiSelectHideBottomSheet(
    private val bottomSheetState: SheetState
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
    }
}

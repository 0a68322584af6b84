/*
 * Wraps a Compose SheetState so callers can suspend while the sheet animates closed.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.compose.material3.SheetState

internal class HideBottomSheetAction(
    private val bottomSheetState: SheetState,
) {
    suspend fun hide() {
        bottomSheetState.hide()
    }
}

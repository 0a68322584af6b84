/*
 * Renders one row of an action list inside a lazy list: the option at the given index as a button
 * and, after the final option only, a footer. Tapping an option reports its index through
 * onSelect. With no onApply the tap also hides the sheet. With onApply present the sheet stays
 * open, and the footer adds an apply button that runs onApply and then hides the sheet.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData

/**
 * An instance is itself a composable item lambda, so it can be passed directly as itemContent to a
 * lazy list.
 */
internal class ActionBottomSheetItemContent(
    private val optionList: List<BottomSheetOptionData>,
    private val onApply: (() -> Unit)?,
    private val hideBottomSheet: () -> Unit,
    private val onSelect: (Int) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The list's item count must match optionList.size, or this lookup throws for an
        // out-of-range index.
        val optionItem: BottomSheetOptionData = optionList[index]
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            BottomSheetButton(
                text = optionItem.name,
                icon = optionItem.icon,
                color = MaterialTheme.colorScheme.onSurface,
                onClick = {
                    onSelect(index)
                    // Without an apply step the selection takes effect immediately
                    if (onApply == null) hideBottomSheet()
                }
            )
        }

        // For a three-option list, only index 2 adds the footer, so it appears once, after all the
        // options.
        if (index == optionList.size - 1) {
            if (onApply != null) {
                Spacer(Modifier.height(24.dp))
                ActionButton(
                    Modifier.padding(horizontal = 24.dp),
                    stringResource(R.string.common_apply),
                    onClick = {
                        onApply()
                        hideBottomSheet()
                    }
                )
            }
            // This bottom spacing is added whether or not the apply button is shown.
            Spacer(Modifier.height(16.dp))
        }
    }
}

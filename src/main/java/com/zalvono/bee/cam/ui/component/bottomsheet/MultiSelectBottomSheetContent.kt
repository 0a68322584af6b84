/*
 * Builds the body of a multi-select bottom sheet inside a column: a title header, a scrollable
 * option list and a row of apply, reset and cancel actions. Once anything is selected, the header
 * shows a formatted count in place of the given title. The selected set is read-only here; taps go
 * out through onSelect, and a new instance with the updated set is needed to show the change.
 * Apply and reset run their callback and then hide the sheet, while cancel only calls onDismiss.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData
import com.zalvono.bee.cam.ui.extension.isAtTop
import java.util.Locale

internal class MultiSelectBottomSheetContent(
    private val optionSelectedIndexSet: Set<Int>,
    private val title: String,
    private val showClose: Boolean,
    private val description: String,
    private val hideBottomSheet: () -> Unit,
    private val listState: LazyListState,
    private val optionList: List<BottomSheetOptionData>,
    private val onSelect: (Int) -> Unit,
    private val initialOptionSelectedIndexSet: Set<Int>,
    private val onApply: () -> Unit,
    private val onReset: () -> Unit,
    private val onDismiss: () -> Unit
) : @Composable ColumnScope.() -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // With three indices selected, str_selected_count is formatted with 3 in the default
        // locale.
        val title = if (optionSelectedIndexSet.isNotEmpty()) {
            String.format(
                Locale.getDefault(),
                stringResource(R.string.str_selected_count),
                optionSelectedIndexSet.size
            )
        } else {
            title
        }
        BottomSheetTitle(
            showClose = showClose,
            title = title,
            description = description,
            onClose = { hideBottomSheet() }
        )
        // The divider reads the same listState that drives the LazyColumn below, so it follows
        // this list's scroll position.
        if (!listState.isAtTop()) HorizontalDivider()
        LazyColumn(
            modifier = with(scope) {
                Modifier
                    .fillMaxWidth()
                    .weight(1f, false)
            },
            state = listState
        ) {
            // Keys are option names, so names must be unique; duplicate keys make the lazy list
            // throw.
            items(
                optionList.size,
                key = { optionList[it].name },
                itemContent = MultiSelectOptionItemContent(optionList, optionSelectedIndexSet, onSelect)
            )
        }
        // Sets compare by content, so reselecting exactly the initial indices counts as unchanged.
        BottomActionButtons(
            hasChanged = optionSelectedIndexSet != initialOptionSelectedIndexSet,
            hasSelections = optionSelectedIndexSet.isNotEmpty(),
            onApply = { onApply(); hideBottomSheet() },
            onReset = { onReset(); hideBottomSheet() },
            onCancel = onDismiss
        )
    }
}

/*
 * Lays out the body of a multi-select bottom sheet inside a column: a title row, a scrolling
 * option list and apply and reset buttons at the bottom. The caller owns the selection.
 * optionSelectedIndexSet holds positions in optionList, and each tap reports a position through
 * onSelect. Apply is enabled only when the set differs from initialOptionSelectedIndexSet, and
 * reset only when the set is not empty. Each of them runs its callback and then dismiss. A divider
 * sits under the title whenever state.isAtTop() returns false.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData
import com.zalvono.bee.cam.ui.extension.isAtTop
import java.util.Locale

@Composable
internal fun ColumnScope.MultiSelectBottomSheetModalContent(
    optionSelectedIndexSet: Set<Int>,
    title: String,
    showDragHandle: Boolean,
    subtitle: String?,
    dismiss: () -> Unit,
    state: LazyListState,
    optionList: List<BottomSheetOptionData>,
    onSelect: (Int) -> Unit,
    initialOptionSelectedIndexSet: Set<Int>,
    onApply: () -> Unit,
    onReset: () -> Unit,
    onDismiss: () -> Unit
) {
    // Shows the selection count instead of the title while something is selected
    val sheetTitle =
        if (optionSelectedIndexSet.isNotEmpty()) {
            // Fills the selection count into the str_selected_count text using the default locale;
            // e.g. three selected positions put 3 into the resource's placeholder.
            String.format(
                Locale.getDefault(),
                stringResource(
                    id = R.string.str_selected_count
                ),
                optionSelectedIndexSet.size
            )
        } else {
            title
        }
    val onTitleClose =
        remember(dismiss) {
            {
                dismiss()
            }
        }
    // The close button is shown only when showDragHandle is true.
    BottomSheetTitle(
        showCloseButton = showDragHandle,
        title = sheetTitle,
        subtitle = subtitle,
        onDismiss = onTitleClose
    )
    if (!state.isAtTop()) {
        HorizontalDivider()
    }
    // Weight without fill lets the list grow into the spare height but shrink to fit short
    // content, keeping the action buttons below it on screen.
    val weightModifier = Modifier.fillMaxWidth().weight(1.0f, false)
    // The list content is remembered, so the item builders are recreated only when the options,
    // the selection or onSelect change.
    val listContent: LazyListScope.() -> Unit =
        remember(
            optionList,
            optionSelectedIndexSet,
            onSelect
        ) {
            {
                // Keys are the option names, so names must be unique within optionList, since
                // LazyColumn needs distinct keys.
                items(
                    count = optionList.size,
                    key = { index ->
                        (optionList[index].name)
                    }
                ) { index ->
                    val (text, icon) =
                        optionList[
                            index
                        ]
                    // Selection is by position, so reordering optionList changes which options
                    // show as selected.
                    val isSelected =
                        optionSelectedIndexSet
                            .contains(index)
                    // Every row gets the same tint; only isSelected tells selected rows apart.
                    val tint =
                        MaterialTheme
                            .colorScheme
                            .onSurface
                    val buttonOnClick =
                        remember(
                            onSelect,
                            index
                        ) {
                            {
                                onSelect(
                                    index
                                )
                            }
                        }
                    BottomSheetButton(
                        text =
                            text,
                        leadingIcon =
                            icon,
                        isSelected =
                            isSelected,
                        contentColor =
                            tint,
                        onClick =
                            buttonOnClick
                    )
                }
            }
        }
    LazyColumn(
        modifier = weightModifier,
        state = state,
        content = listContent
    )
    // Set equality ignores order, so {1, 2} against {2, 1} counts as unchanged and keeps apply
    // disabled.
    val enable =
        optionSelectedIndexSet !=
            initialOptionSelectedIndexSet
    val selected =
        optionSelectedIndexSet.isNotEmpty()
    val onApplyClick =
        remember(onApply, dismiss) {
            {
                // The callback runs before the sheet is dismissed, so it still sees the current
                // selection.
                onApply()
                dismiss()
            }
        }
    val onResetClick =
        remember(onReset, dismiss) {
            {
                onReset()
                dismiss()
            }
        }
    // onDismiss is passed through as is, unlike apply and reset, which also call dismiss.
    BottomActionButtons(
        applyEnabled =
            enable,
        resetEnabled =
            selected,
        onApply =
            onApplyClick,
        onReset =
            onResetClick,
        onDismiss = onDismiss
    )
}

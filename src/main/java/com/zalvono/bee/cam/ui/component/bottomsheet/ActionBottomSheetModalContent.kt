/*
 * Builds the body of an action bottom sheet inside a column: a title header, a divider, then a
 * lazily built list with one button per option. Tapping an option reports its index through
 * onSelect and then calls dismiss, so the caller learns the choice before the sheet is asked to
 * hide. The optional cancel button and the closing spacer are not separate list items; they are
 * drawn inside the last option's item.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData

@Composable
internal fun ColumnScope.ActionBottomSheetModalContent(
    showDragHandle: Boolean,
    title: String,
    subtitle: String?,
    dismiss: () -> Unit,
    optionList: List<BottomSheetOptionData>,
    onSelect: (Int) -> Unit,
    onCancel: (() -> Unit)? = null
) {
    run {
        val hideBottomSheet = dismiss
        val textOneStyle = MaterialTheme.typography.titleMedium
        val textTwoStyle = MaterialTheme.typography.bodyMedium

        // The header's close button follows showDragHandle, and closing it only calls dismiss,
        // without onSelect or onCancel.
        BottomSheetTitle(
            showCloseButton = showDragHandle,
            title = title,
            style = textOneStyle,
            subtitle = subtitle,
            subtitleStyle = textTwoStyle,
            onDismiss = { hideBottomSheet() }
        )

        HorizontalDivider()

        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            items(
                count = optionList.size,
                key = { optionList[it].name }
            ) { index ->
                val (name, icon, _, iconTint) = optionList[index]
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    BottomSheetButton(
                        text = name,
                        leadingIcon = icon,
                        contentColor = iconTint ?: MaterialTheme.colorScheme.onSurface,
                        onClick = {
                            onSelect(index)
                            hideBottomSheet()
                        }
                    )
                }
                // With three options only index 2 adds the extras; with an empty optionList
                // lastIndex is -1, so no cancel button or footer is drawn.
                if (index == optionList.lastIndex) {
                    if (onCancel != null) {
                        Spacer(modifier = Modifier.height(24.dp))
                        val cancelString = stringResource(id = R.string.common_cancel)
                        // onCancel runs before hiding, so the caller sees the choice while the
                        // sheet is still shown.
                        ActionButton(
                            text = cancelString,
                            modifier = Modifier.padding(horizontal = 24.dp),
                            onClick = {
                                onCancel()
                                hideBottomSheet()
                            }
                        )
                    }
                    // footer
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}

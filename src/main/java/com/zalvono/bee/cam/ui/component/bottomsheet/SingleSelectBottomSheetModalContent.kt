/*
 * Lays out the body of a single-choice bottom sheet inside the caller's column: a title, a
 * scrollable option list, an Apply button and the selected option's description. Selection state
 * lives with the caller, which passes selectedIndex and receives taps through onSelect. The list's
 * scroll position decides whether a divider shows under the title.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData
import com.zalvono.bee.cam.ui.extension.isAtTop

/**
 * selectedIndex must be -1 for no selection or a valid index into optionList, since the
 * description lookup indexes the list directly.
 */
@Composable
internal fun ColumnScope.SingleSelectBottomSheetModalContent(
    showDragHandle: Boolean,
    title: String,
    dismiss: () -> Unit,
    optionList: List<BottomSheetOptionData>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onApply: () -> Unit,
    showDivider: Boolean,
) {
    // One state object is shared by the divider check and the LazyColumn, so both see the same
    // scroll position.
    val state = rememberLazyListState()
    BottomSheetTitle(
        showCloseButton = showDragHandle,
        title = title,
        subtitle = null,
        onDismiss = { dismiss() }
    )

    // Divider under the title once the list has been scrolled
    if (!state.isAtTop()) {
        HorizontalDivider()
    }

    LazyColumn(state = state, modifier = Modifier.fillMaxWidth()) {
        // Option names act as item keys and must be unique, because LazyColumn throws on duplicate
        // keys; with selectedIndex 2, only the third row is drawn selected.
        items(count = optionList.size, key = { optionList[it].name }) {
            SingleOption(
                name = optionList[it].name,
                icon = optionList[it].painter,
                iconTint = optionList[it].iconTint,
                selected = it == selectedIndex,
                onSelect = { onSelect(it) }
            )
        }
    }

    if (showDivider) {
        HorizontalDivider()
    }

    Spacer(Modifier.height(16.dp))
    // Apply runs onApply before dismiss, so the caller commits the choice before the sheet closes.
    ActionButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        text = stringResource(R.string.common_apply),
        onClick = {
            onApply()
            dismiss()
        })
    // The -1 check guards the lookup; selecting index 0 with a null description draws neither the
    // spacer nor the text.
    if (selectedIndex != -1 && optionList[selectedIndex].description != null) {
        Spacer(Modifier.height(12.dp))
        Text(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
            text = optionList[selectedIndex].description.orEmpty(),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    Spacer(Modifier.height(16.dp))
}

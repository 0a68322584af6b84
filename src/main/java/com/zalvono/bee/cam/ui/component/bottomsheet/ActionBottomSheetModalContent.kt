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

/**
 * Options for an action sheet. With onApply null, a tap selects and closes the sheet. Otherwise
 * taps only report the index and the sheet closes through Apply.
 */
data class ActionBottomSheetModalContent(
    val showClose: Boolean,
    val title: String,
    val description: String,
    val hideBottomSheet: () -> Unit,
    val optionList: List<BottomSheetOptionData>,
    val onSelect: (Int) -> Unit,
    val onApply: (() -> Unit)? = null
) {
    @Composable
    operator fun ColumnScope.invoke() {
        val textOneStyle = MaterialTheme.typography.titleMedium
        val textTwoStyle = MaterialTheme.typography.bodyMedium

        BottomSheetTitle(
            showClose = showClose,
            textOne = title,
            textOneStyle = textOneStyle,
            textTwo = description,
            textTwoStyle = textTwoStyle,
            onClickClose = { hideBottomSheet() }
        )

        HorizontalDivider()

        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // Keys come from option names, so names must be unique in optionList. A repeated name
            // makes LazyColumn throw.
            items(
                count = optionList.size,
                key = { optionList[it].name }
            ) { index ->
                val (name, icon) = optionList[index]
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    BottomSheetButton(
                        text = name,
                        drawStartIconPaint = icon,
                        color = MaterialTheme.colorScheme.onSurface,
                        onClick = {
                            onSelect(index)
                            if (onApply == null) {
                                // Only single-choice sheets close here. With onApply set, the
                                // sheet stays open so more options can be picked.
                                hideBottomSheet()
                            }
                        }
                    )
                }
                // Apply and the footer are part of the last item, so they scroll with the list. An
                // empty optionList renders neither.
                if (index == optionList.lastIndex) {
                    if (onApply != null) {
                        Spacer(modifier = Modifier.height(24.dp))
                        val applyString = stringResource(id = R.string.common_apply)
                        // onApply runs before hiding, so the caller sees the selections while the
                        // sheet is still shown.
                        ActionButton(
                            text = applyString,
                            modifier = Modifier.padding(horizontal = 24.dp),
                            onClick = {
                                onApply()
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

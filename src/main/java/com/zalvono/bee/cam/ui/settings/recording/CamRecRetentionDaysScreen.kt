/*
 * Shows a radio list of retention-day presets plus a custom entry, and reports the chosen day
 * count through onChangedRetentionDays, where null means the current choice is not a valid count.
 * The selected option and the custom text are local remembered state, seeded once from
 * retentionDays. Preset rows report their fixed days. The custom row reports its parsed text only
 * when it falls between 1 and the last value of the custom range. A loading dialog overlays the
 * list while loading is true, and system back is routed to onBackClick.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.addcamera.model.RetentionDayItem
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.settings.component.SettingTitleText
import com.zalvono.bee.cam.ui.theme.BeeCamRadioButtonDefaults

@Composable
fun CamRecRetentionDaysScreen(
    modifier: Modifier = Modifier,
    loading: Boolean,
    retentionDays: Int,
    onChangedRetentionDays: (Int?) -> Unit,
    onBackClick: () -> Unit
) {
    val options = RetentionDayItem.ITEMS
    // The initial selection is the preset whose days equal retentionDays, and any value with no
    // matching preset selects CUSTOM. Because remember has no key, a later change to retentionDays
    // does not reset this selection.
    var option by remember {
        mutableStateOf(
            options.firstOrNull {
                it is RetentionDayItem.Normal && it.days == retentionDays
            } ?: RetentionDayItem.CUSTOM
        )
    }
    var customDays by remember {
        mutableStateOf(
            if (options.firstOrNull { it is RetentionDayItem.Normal && it.days == retentionDays } == null) {
                retentionDays.toString()
            } else {
                ""
            }
        )
    }
    val customValidRange = RetentionDayItem.CUSTOM.dayRange
    // The digit count of the largest allowed value caps how much can be typed. For example, a
    // range ending at 365 allows at most 3 characters.
    val customMaxLength = customValidRange.last.toString().length

    LazyColumn(
        modifier = modifier
    ) {
        // Each option becomes one row. The custom row also shows a text field while it is
        // selected, and the last row also carries the footer.
        items(options.size) { index ->
            val item = options[index]
            // The whole row and the radio button run the same logic. Choosing custom re-reports
            // the current text, so empty or out-of-range text sends null rather than keeping the
            // previous preset's days.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(onClick = {
                        option = options[index]
                        onChangedRetentionDays(
                            when (item) {
                                is RetentionDayItem.Custom -> customDays.toIntOrNull()
                                    ?.takeIf { it > 0 && it <= customValidRange.last }
                                is RetentionDayItem.Normal -> item.days
                            }
                        )
                    })
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(
                    selected = option.id == item.id,
                    onClick = {
                        option = item
                        onChangedRetentionDays(
                            when (item) {
                                is RetentionDayItem.Custom -> customDays.toIntOrNull()
                                    ?.takeIf { it > 0 && it <= customValidRange.last }
                                is RetentionDayItem.Normal -> item.days
                            }
                        )
                    },
                    colors = BeeCamRadioButtonDefaults.colors()
                )
                if (item is RetentionDayItem.Normal) {
                    SettingTitleText(text = "${item.days}${stringResource(R.string.days)}")
                } else {
                    SettingTitleText(text = stringResource(R.string.custom))
                }
            }

            // The text field appears only while the custom option is the selected one.
            if (item == option && item is RetentionDayItem.Custom) {
                TextField(
                    value = customDays,
                    onValueChange = { text ->
                        val tempText = if (text.length > 1) {
                            // Leading zeros are stripped from multi-character input, so "007"
                            // becomes "7" and "00" becomes "0". A single character passes through
                            // unchanged, so a lone "0" can still be typed.
                            text.trimStart('0').ifEmpty {
                                "0"
                            }
                        } else {
                            text
                        }
                        // Ignore input longer than the largest valid value
                        if (tempText.length <= customMaxLength) {
                            // This returns null for anything that is not a plain integer, such as
                            // "1a" or "-".
                            val input = tempText.toIntOrNull()
                            // Unparseable non-empty text is dropped, so the field keeps its
                            // previous value. Only a fully cleared field is accepted, and it is
                            // reported as null.
                            if (input == null) {
                                // Permit empty string for deletion edge case
                                if (tempText.isEmpty()) {
                                    customDays = ""
                                    onChangedRetentionDays(null)
                                }
                            } else {
                                // Only the digit count limits what can be typed here. Both bounds
                                // are checked on the next line.
                                customDays = tempText
                                // Non-positive values and values above the range are reported as invalid
                                onChangedRetentionDays(if (input <= 0 || input > customValidRange.last) null else input)
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    label = {
                        Text(text = stringResource(id = R.string.custom))
                    },
                    placeholder = {
                        Text(
                            text = "${stringResource(id = R.string.str_valid_range_colon)} ${customValidRange.first} - ${customValidRange.last}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    singleLine = true
                )
            }

            // The divider and footer text are attached after the last option instead of being a
            // separate list item.
            if (index == options.size - 1) {
                HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp))
                Text(
                    text = stringResource(id = R.string.ios_recording_retention_footer_desc),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        item {
            // Adds 100dp of padding on every side of an empty box, which leaves about 200dp of
            // blank space at the end of the list.
            Box(modifier = Modifier.padding(100.dp))
        }
    }

    if (loading) {
        // Shown on top of the list for as long as loading stays true.
        LoadingDialog(stringResource(R.string.loading)) {}
    }

    // Back only calls onBackClick. Nothing is saved here, because every change has already been
    // reported as it happened.
    BackHandler(onBack = onBackClick)
}

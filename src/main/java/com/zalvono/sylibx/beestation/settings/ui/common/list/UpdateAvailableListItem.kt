/*
 * Builds a list row whose subtitle ends with a bracketed new-version notice, then passes it to the
 * AnnotatedString form of TitleSubTitleListItem.
 */
package com.zalvono.sylibx.beestation.settings.ui.common.list

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.zalvono.sylibx.beestation.resource.R

@Composable
fun UpdateAvailableListItem(
    modifier: Modifier = Modifier,
    text: String,
    subText: String,
    subTextColor: Color,
    color: Color = MaterialTheme.colorScheme.primary,
) {
    val updateAvailableText = stringResource(R.string.lib_bssettings_new_version_available)
    // For subText "1.2" the string reads "1.2 (", then the notice, then ")". Only the notice span
    // gets color, and SubTitleText receives subTextColor.
    val charSequence = buildAnnotatedString {
        append(subText)
        append(" (")
        withStyle(style = SpanStyle(color = color)) {
            append(updateAvailableText)
        }
        append(")")
    }
    return TitleSubTitleListItem(modifier, text, charSequence, subTextColor)
}

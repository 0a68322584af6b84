/*
 * Renders a full-width list row with a title line above a subtitle line, with the text block kept
 * at least 72 dp tall, padded 16 dp at start and end, and centred vertically. There are two
 * overloads. The String one wraps its subtitle in an AnnotatedString and delegates, so all the
 * layout lives in the AnnotatedString version.
 */
package com.zalvono.sylibx.beestation.settings.ui.common.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.settings.ui.common.SubTitleText
import com.zalvono.sylibx.beestation.settings.ui.common.TitleText

@Composable
fun TitleSubTitleListItem(
    modifier: Modifier = Modifier,
    text: String,
    subText: AnnotatedString,
    subTextColor: Color,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The inner column carries the minimum height and the padding. A modifier passed by the
        // caller therefore only affects the outer full-width wrapper.
        Column(
            modifier = Modifier
                .heightIn(min = 72.dp)
                .padding(start = 16.dp, end = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            TitleText(Modifier, text)
            SubTitleText(Modifier, subText, subTextColor)
        }
    }
}

@Composable
fun TitleSubTitleListItem(
    modifier: Modifier = Modifier,
    text: String,
    subText: String,
    subTextColor: Color,
) {
    TitleSubTitleListItem(modifier, text, AnnotatedString(subText), subTextColor)
}

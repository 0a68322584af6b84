/*
 * Renders a settings row with the title above the content, at least 72dp tall with 16dp side
 * padding and an optional divider below. A single combinedClickable modifier handles both
 * gestures: a tap goes straight to onClick, while a long press copies the content as plain text
 * and then calls onCopy, but only when enableClipboard is set. enableRow switches both gestures
 * off together. textColor applies only to the content line.
 */
package com.zalvono.sylibx.beestation.settings.ui.common.list

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.settings.ui.common.BeeSystemSettingDivider
import com.zalvono.sylibx.beestation.settings.ui.common.SubTitleText
import com.zalvono.sylibx.beestation.settings.ui.common.TitleText

/**
 * Title and content row; a long press copies the content to the clipboard (when enableClipboard)
 * and then calls onCopy. A tap calls onClick; both need enableRow.
 */
@Composable
fun LongPressCopyListItem(
    title: String,
    content: String,
    textColor: Color,
    enableClipboard: Boolean = true,
    enableRow: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit = {},
    onCopy: () -> Unit = {},
) {
    // The clipboard is read here, during composition, because the long-press lambda runs outside
    // composition and cannot read a CompositionLocal.
    val clipboardManager = LocalClipboardManager.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                enabled = enableRow,
                onClick = onClick,
                onLongClick = {
                    if (enableClipboard) {
                        clipboardManager.setText(AnnotatedString(content))
                        // onCopy runs only after setText, so a "copied" message appears once the
                        // text is on the clipboard.
                        onCopy()
                    }
                },
            )
            .heightIn(min = 72.dp)
            .padding(start = 16.dp, end = 16.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        TitleText(Modifier, title)
        SubTitleText(Modifier, content, textColor)
    }
    // The divider comes after the Column, so it lies outside the clickable, padded area.
    if (hasDivider) {
        BeeSystemSettingDivider()
    }
}

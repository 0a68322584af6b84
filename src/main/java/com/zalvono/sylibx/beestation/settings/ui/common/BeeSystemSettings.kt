/*
 * Shared Compose pieces for a settings screen: section headers, tappable rows with an optional
 * icon and long-press copy, thin divider lines, theme-styled text, and a WebView host that reports
 * reaching the bottom. SettingItem lays out SettingItemText, which draws through TitleText, and
 * rows or headers can append BeeSystemSettingDivider, an indented DividerLine.
 * WebViewWithBottomListener loads the HTML once when the view is created and reloads it later only
 * when the view's tag no longer matches the new content.
 */
package com.zalvono.sylibx.beestation.settings.ui.common

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun BeeSystemSettingDivider() {
    // The 56dp inset matches the row's leading area: 16dp row padding plus a 24dp default Material
    // icon plus 16dp text padding, so the line starts under the text.
    DividerLine(Modifier.padding(start = 56.dp))
}

@Composable
fun DividerLine(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .height(0.5.dp)
            .fillMaxWidth(1f)
            .background(MaterialTheme.colorScheme.outlineVariant)
    )
}

@Composable
fun SectionTitleItem(
    text: String,
    showDivider: Boolean = false
) {
    Column {
        Text(
            text = text,
            modifier = Modifier.padding(
                start = 16.dp,
                top = 10.dp,
                end = 16.dp,
                bottom = 6.dp
            ),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleSmall
        )
        if (showDivider) {
            BeeSystemSettingDivider()
        }
    }
}

@Composable
fun SettingItem(
    text: String,
    painter: Painter? = null,
    copyable: Boolean = false,
    showDivider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // The clipboard and context are read here during composition because the long-click lambda
    // runs later, outside composition.
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onLongClick = {
                        if (copyable) {
                            // Long press does nothing unless copyable is true; when it is, the
                            // row's plain text goes to the clipboard and a short toast confirms
                            // it.
                            clipboardManager.setText(AnnotatedString(text))
                            Toast.makeText(context, "Text copied to clipboard", Toast.LENGTH_SHORT).show()
                        }
                    },
                    onClick = onClick,
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without a painter the row begins directly with the text, which still keeps its own
            // 16dp start padding.
            painter?.let {
                Icon(
                    painter = painter,
                    contentDescription = null
                )
            }
            SettingItemText(text)
        }

        if (showDivider) {
            BeeSystemSettingDivider()
        }
    }
}

@Composable
fun TitleText(modifier: Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyLarge
    )
}

@Composable
fun SubTitleText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
fun SubTitleText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant
) {
    // The String overload wraps the text in an AnnotatedString, so both overloads share one style
    // path.
    SubTitleText(
        modifier,
        AnnotatedString(text),
        color
    )
}

@Composable
fun SettingItemText(text: String) {
    Column(
        modifier = Modifier.padding(vertical = 8.dp)
    ) {
        TitleText(Modifier.padding(start = 16.dp), text)
    }
}

@Composable
fun WebViewWithBottomListener(
    htmlContent: String,
    modifier: Modifier = Modifier,
    onBottomReached: () -> Unit,
    onWebViewPageLoaded: (Boolean) -> Unit
) {
    AndroidView(
        factory = { context ->
            BeeSettingWebView(context).apply {
                // The view is made focusable and takes focus when it is created, so it can receive
                // key input.
                setFocusable(true)
                setFocusableInTouchMode(true)
                requestFocus()

                onReachBottom = {
                    onBottomReached()
                }

                onPageLoaded = {
                    onWebViewPageLoaded(it)
                }

                // A true value is handled the same as reaching the bottom, and false is ignored.
                onContentFitToView = {
                    if (it) {
                        onBottomReached()
                    }
                }

                // Load initial content
                loadDataWithBaseURL(
                    null,
                    htmlContent,
                    "text/html; charset=utf-8",
                    "UTF-8",
                    null
                )

                // Tag the webview with the HTML content
                tag = htmlContent
            }
        },
        modifier = modifier,
        update = { webView ->
            // Only reload if content has changed
            if (webView.tag != htmlContent) {
                // Update runs on each recomposition. On the first pass the factory has already
                // loaded the HTML and set the tag, so the tags match and nothing reloads. A
                // different string triggers a reload, which starts the page again.
                webView.loadDataWithBaseURL(
                    null,
                    htmlContent,
                    "text/html; charset=utf-8",
                    "UTF-8",
                    null
                )
                // The new content is stored as the tag so later updates with the same HTML skip
                // the reload.
                webView.setTag(htmlContent)
            }
        }
    )
}

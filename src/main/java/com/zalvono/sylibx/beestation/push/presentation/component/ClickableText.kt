/*
 * Marks every occurrence of given phrases in a text as tappable links that all call the same
 * onClick. The three public ClickableText overloads differ only in parameter names and order and
 * in the link SpanStyle they build (colour only, colour with decoration, or link colour with
 * decoration). All of them delegate to LinkedText, which builds the annotated string and renders
 * it with Material3 Text. The tap handler gets no argument, so a caller cannot tell which phrase
 * was tapped.
 */
package com.zalvono.sylibx.beestation.push.presentation.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration

/**
 * [text] with each of [highlightTexts] drawn in [highlightColor]; a tap on one calls [onClick].
 */
@Composable
fun ClickableText(
    text: String,
    modifier: Modifier = Modifier,
    highlightTexts: Array<String>,
    textColor: Color,
    highlightColor: Color,
    style: TextStyle,
    onClick: () -> Unit,
) = LinkedText(text, highlightTexts, modifier, textColor, SpanStyle(color = highlightColor), style, onClick)

/**
 * [fullText] with each of [linkTexts] decorated with [textDecoration]; a tap on one calls [onClick].
 */
@Composable
fun ClickableText(
    modifier: Modifier = Modifier,
    fullText: String,
    linkTexts: Array<String>,
    color: Color,
    textDecoration: TextDecoration,
    style: TextStyle,
    onClick: () -> Unit,
) = LinkedText(fullText, linkTexts, modifier, color, SpanStyle(color = color, textDecoration = textDecoration), style, onClick)

/**
 * [text] with each of [tags] drawn in [linkColor] with [linkTextDecoration]; a tap on one calls [onClick].
 */
@Composable
fun ClickableText(
    text: String,
    tags: Array<String>,
    modifier: Modifier = Modifier,
    color: Color,
    linkColor: Color,
    style: TextStyle,
    linkTextDecoration: TextDecoration,
    onClick: () -> Unit,
) = LinkedText(text, tags, modifier, color, SpanStyle(color = linkColor, textDecoration = linkTextDecoration), style, onClick)

@Composable
private fun LinkedText(
    text: String,
    links: Array<String>,
    modifier: Modifier,
    color: Color,
    linkStyle: SpanStyle,
    style: TextStyle,
    onClick: () -> Unit,
) {
    val annotated = buildAnnotatedString {
        append(text)
        // Empty phrases are dropped because indexOf("") returns 0 and the next search would start
        // at 0 + 0, so the loop would never end.
        links.filter { it.isNotEmpty() }.forEach { link ->
            var start = text.indexOf(link)
            while (start >= 0) {
                // Each annotation is tagged with its phrase, but the listener ignores the tag and
                // only calls onClick.
                addLink(LinkAnnotation.Clickable(link, TextLinkStyles(linkStyle)) { onClick() }, start, start + link.length)
                // The next search starts at the end of the current match, so overlapping matches
                // are skipped: "aa" in "aaa" is linked only at 0..2, not at 1..3.
                start = text.indexOf(link, start + link.length)
            }
        }
    }
    // The color argument applies to the whole text, and the link ranges take their look from
    // linkStyle through the annotations.
    Text(text = annotated, modifier = modifier, color = color, style = style)
}

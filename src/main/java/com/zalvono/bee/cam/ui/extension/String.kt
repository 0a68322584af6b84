package com.zalvono.bee.cam.ui.extension

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Only <b> tags are turned into styling. Any other markup or entity stays in the text unchanged.
 * An empty string yields an empty AnnotatedString.
 */
fun String.toHtmlAnnotatedString(): AnnotatedString = buildAnnotatedString {
    val text = this@toHtmlAnnotatedString
    // The lazy (.*?) stops at the first closing tag, and '.' does not match a newline, so a bold
    // span that crosses lines is left as literal text. Matching is case-sensitive, so <B> is not
    // converted. Spaces inside the tags are allowed.
    val pattern = """<\s*b\s*>(.*?)<\s*/\s*b\s*>""".toRegex()
    var currentIndex = 0

    pattern.findAll(text).forEach { matchResult ->
        // Append the text before the match as normal
        append(text.substring(currentIndex, matchResult.range.first))

        // Apply bold style to the matched text
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append(matchResult.groupValues[1])
        }

        // range.last is inclusive, hence +1. For "a <b>x</b> c" this gives "a ", then bold "x",
        // then " c".
        currentIndex = matchResult.range.last + 1
    }

    // Append remaining text after the last match
    if (currentIndex < text.length) {
        append(text.substring(currentIndex))
    }
}

package com.zalvono.bee.cam.ui.component.click

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

/**
 * A utility for converting text with tagged elements into a Spannable string with hyperlinks.
 *
 * Tagged elements are specified in the format:
 * <tag>text</tag>
 *
 * Each `LinkInfo` passed in represents a tag and the corresponding URL, color, and style behavior.
 * Tags without a matching `LinkInfo` are stripped and their text is kept without a link.
 */
object TagHyperlinkHelper {

    data class LinkInfo(
        val tag: String, // Tag name, e.g., "term_link", "privacy_link", such as <tag>this text</tag>
        @ColorInt val color: Int? = null, // Link text color (optional, default is the parent color)
        val hasUnderline: Boolean = true, // Whether to show underline
        val isBold: Boolean = false, // Whether to set text as bold
        val url: String? = null, // Link URL
        val onClick: ((String?) -> Unit)? = null // Onclick callback
    )

    private class LinkTextSpan(
        private val url: String? = null,
        @ColorInt private val textColor: Int? = null,
        private val hasUnderline: Boolean = false,
        private val isBold: Boolean = false,
        private val onClick: ((String?) -> Unit)? = null
    ): ClickableSpan() {
            override fun onClick(widget: View) {
                // The url is passed through as is and may be null. With no onClick a tap does
                // nothing.
                onClick?.invoke(url)
            }

            override fun updateDrawState(ds: TextPaint) {
                // The base call applies the paint's link color and underline. The lines below
                // override them, so a null textColor keeps the link color.
                super.updateDrawState(ds)
                ds.isUnderlineText = hasUnderline
                textColor?.let { ds.color = it }
                // Only the bold bit is toggled, so an italic style on the current typeface is
                // kept. A null typeface falls back to the default family.
                val tf: Typeface? = ds.typeface
                val style = tf?.style ?: Typeface.NORMAL
                          ds.typeface =
                    Typeface.create(tf, if (isBold) style or Typeface.BOLD else style and Typeface.BOLD.inv())
            }
    }

    /**
     * Sets a string with hyperlinks on a TextView and makes the links clickable.
     *
     * @param contentText Text containing tagged elements like <tag>text</tag>.
     * @param linkInfos List of LinkInfo objects specifying tag properties and callbacks.
     */
    fun setHyperLink(
        textView: TextView,
        contentText: String,
        linkInfos: List<LinkInfo>
    ) {
        // Passing currentTextColor makes links without their own color match the surrounding text.
        textView.text = getHyperLinkString(
            contentText = contentText,
            linkInfos = linkInfos,
            defaultColor = textView.currentTextColor
        )
        // Without LinkMovementMethod the ClickableSpan never receives the touch.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // Hides the highlight drawn behind a link while it is pressed.
        textView.highlightColor = android.graphics.Color.TRANSPARENT
    }

    /**
     * Converts a string into a Spannable with hyperlinks, allowing customization of link color and style.
     *
     * @param contentText Text containing tagged elements like <tag>text</tag>.
     * @param linkInfos List of LinkInfo objects specifying tag properties and callbacks.
     * @param defaultColor The default color used for links if no specific color is provided in LinkInfo.
     */
    fun getHyperLinkString(
        contentText: String,
        linkInfos: List<LinkInfo>,
        defaultColor: Int? = null,
    ): Spannable {
        // The backreference counts a closing tag only if its name matches the opening one, and the
        // lazy group stops at the first such close. Since . does not match line breaks, a tagged
        // section spanning lines stays literal text. For "Read <a>terms</a> now" the result is
        // "Read terms now" with the span on 5..10.
        val regex = Regex("<(\\w+)>(.*?)</\\1>")
        val ssb = SpannableStringBuilder()

        var lastIndex = 0
        regex.findAll(contentText).forEach { match ->
            val tag = match.groups[1]?.value ?: return@forEach
            val text = match.groups[2]?.value ?: return@forEach
            val matchStartIndex = match.range.first
            // The match range is inclusive, so adding 1 gives the exclusive index just past the
            // closing tag.
            val matchEndIndex = match.range.last + 1

            // Add text before the current tagged match
            ssb.append(contentText.substring(lastIndex, matchStartIndex))

            // When several LinkInfo objects share a tag, the first one in the list is used.
            val info = linkInfos.find { it.tag == tag }
            val start = ssb.length
            ssb.append(text) // Append the clean text (without tags)
            val end = ssb.length

            // Apply the appropriate span based on the tag and its LinkInfo
            if (info != null) {
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended right after
                // it.
                ssb.setSpan(
                    LinkTextSpan(
                        url = info.url,
                        textColor = info.color ?: defaultColor,
                        hasUnderline = info.hasUnderline,
                        isBold = info.isBold,
                        onClick = info.onClick
                    ),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Resuming after the closing tag is what drops the tag markup from the output.
            lastIndex = matchEndIndex
        }

        // Append any remaining text after the last match
        if (lastIndex < contentText.length) {
            // Text after the last match, or the whole input when nothing matched, is copied
            // unchanged.
            ssb.append(contentText.substring(lastIndex))
        }

        return ssb
    }

    /**
     * Converts a tagged string to an [AnnotatedString] with link annotations. This is mainly for Compose
     *
     * @param contentText Text containing tagged elements like <tag>text</tag>.
     * @param linkInfos List of LinkInfo objects specifying tag properties and callbacks.
     * @return An AnnotatedString with clickable links applied to the tagged text.
     */
    @Composable
    fun getHyperLinkAnnotatedString(
        contentText: String,
        linkInfos: List<LinkInfo>,
    ): AnnotatedString {
        val regex = Regex("<(\\w+)>(.*?)</\\1>")
        val annotatedString = AnnotatedString.Builder()

        var lastIndex = 0
        regex.findAll(contentText).forEach { match ->
            val tag = match.groups[1]?.value ?: return@forEach
            val text = match.groups[2]?.value ?: return@forEach
            val matchStartIndex = match.range.first
            val matchEndIndex = match.range.last + 1

            annotatedString.append(contentText.substring(lastIndex, matchStartIndex))

            val stringAnnotatedStart = annotatedString.length
            annotatedString.append(text) 
            val stringAnnotatedEnd = annotatedString.length

            val tagInfo = linkInfos.find { it.tag == tag }
            if (tagInfo != null) {
                // Because a listener is supplied, Compose calls it on tap instead of opening the
                // url itself.
                val linkAnnotation = LinkAnnotation.Url(
                    url = tagInfo.url ?: "",
                    styles = tagInfo.let { _ ->
                        val underline = if (tagInfo.hasUnderline) TextDecoration.Underline else null
                        val fontWeight = if (tagInfo.isBold) FontWeight.Bold else null
                        TextLinkStyles(
                            style = SpanStyle(
                                color = tagInfo.color?.let { Color(it) } ?: Color.Unspecified,
                                fontWeight = fontWeight,
                                textDecoration = underline
                            )
                        )
                    },
                    linkInteractionListener = remember(tagInfo) {
                        // Keyed on tagInfo, a data class, so the listener is rebuilt when any
                        // field changes, including the onClick instance.
                        LinkInteractionListener {
                            tagInfo.onClick?.invoke(tagInfo.url)
                        }
                    }
                )

                annotatedString.addLink(linkAnnotation, stringAnnotatedStart, stringAnnotatedEnd)
            }

            lastIndex = matchEndIndex
        }

        if (lastIndex < contentText.length) {
            annotatedString.append(contentText.substring(lastIndex))
        }

        return annotatedString.toAnnotatedString()
    }
}

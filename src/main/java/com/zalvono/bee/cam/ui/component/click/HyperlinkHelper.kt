/*
 * Turns plain text into a SpannableString whose chosen substrings are clickable LinkTextSpan
 * ranges, and installs it on a TextView. Each LinkText chooses its place with a
 * FindLinkTextStrategy: the first or last occurrence, the n-th occurrence, or the body of every
 * <tag>...</tag> pair. getHyperLinkSpannableString applies the links in list order to one string,
 * so ranges from different links may overlap.
 */
package com.zalvono.bee.cam.ui.component.click

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.extension.openUrlInBrowser

object HyperlinkHelper {

    sealed class FindLinkTextStrategy {
        data object Firstly : FindLinkTextStrategy()
        data object Lastly : FindLinkTextStrategy()
        data class WithIndex(val index: Int) : FindLinkTextStrategy()
        data class ByTag(val tag: String) : FindLinkTextStrategy()
    }

    data class LinkText(
        val text: String,
        val url: String?,
        val findStrategy: FindLinkTextStrategy = FindLinkTextStrategy.Lastly,
        val onClick: ((String?) -> Unit)?,
    )

    /**
     * @param findLinkTextStrategy define in which order to find `linkText` within `contentText`
     */
    fun setHyperLink(
        textView: TextView,
        contentText: String,
        linkUrl: String?,
        linkText: String,
        findLinkTextStrategy: FindLinkTextStrategy = FindLinkTextStrategy.Lastly,
    ) {
        /**
         * The callback ignores a null URL; otherwise it passes the URL to openUrlInBrowser on the
         * view's context.
         */
        setHyperLinks(
            textView = textView,
            contentText = contentText,
            linkTexts = listOf(
                LinkText(
                    text = linkText,
                    url = linkUrl,
                    findStrategy = findLinkTextStrategy,
                    onClick = { url -> url?.let { textView.context.openUrlInBrowser(it) } }
                ),
            )
        )
    }

    fun setHyperLinks(
        textView: TextView,
        contentText: String,
        linkTexts: List<LinkText>
    ) {
        textView.apply {
            text = getHyperLinkSpannableString(context, contentText, linkTexts)
            // LinkMovementMethod routes taps to the ClickableSpan objects; without it the links
            // are drawn but never fire.
            movementMethod = LinkMovementMethod.getInstance()

            // hide the highlight shown when a link is tapped
            highlightColor = Color.TRANSPARENT
        }
    }

    fun getHyperLinkSpannableString(
        context: Context,
        contentText: String,
        linkTexts: List<LinkText>
    ): SpannableString {
        val spannableString = SpannableString(contentText)

        linkTexts.forEach { linkText ->
            when (val findStrategy = linkText.findStrategy) {
                is FindLinkTextStrategy.Lastly -> {
                    // Only this one occurrence gets a span; if the text is absent, the link is
                    // skipped.
                    val start = contentText.lastIndexOf(linkText.text)
                    if (start >= 0) {
                        applySpan(spannableString, context, linkText, start = start)
                    }
                }

                is FindLinkTextStrategy.Firstly -> {
                    val start = contentText.indexOf(linkText.text)
                    if (start >= 0) {
                        applySpan(spannableString, context, linkText, start = start)
                    }
                }

                is FindLinkTextStrategy.WithIndex -> {
                    // Searches index + 1 times, each search starting just past the previous hit,
                    // so hits never overlap: in "go, go" with text "go", index 0 gives 0 and index
                    // 1 gives 4. After a failed search every later search fails too, so too few
                    // occurrences or a negative index (empty range) add no span.
                    val targetIndex = findStrategy.index
                    var lastIndex = -1
                    var currentStartIndex = 0

                    (0..targetIndex).forEach { _ ->
                        lastIndex = contentText.indexOf(linkText.text, currentStartIndex)
                        if (lastIndex != -1) {
                            currentStartIndex = lastIndex + linkText.text.length
                        }
                    }

                    if (lastIndex >= 0) {
                        applySpan(spannableString, context, linkText, start = lastIndex)
                    }
                }

                is FindLinkTextStrategy.ByTag -> {
                    applySpanByTag(spannableString, context, linkText, findStrategy, contentText)
                }
            }
        }

        return spannableString
    }

    private fun applySpanByTag(
        spannableString: SpannableString,
        context : Context,
        link: LinkText,
        strategy: FindLinkTextStrategy.ByTag,
        contentText: String
    ) {
        val tag = strategy.tag
        // The lazy group stops at the first closing tag, and since . does not match line breaks, a
        // body spanning lines is not found.
        val pattern = Regex("<$tag>(.+?)</$tag>")

        pattern.findAll(contentText).forEach { matchResult ->
            val tagText = matchResult.groupValues[1]
            // Skips the opening tag, tag.length + 2 characters long: for tag "b", "<b>" is 3. The
            // tag markup stays in the text; only the body is linked.
            val startIndex = matchResult.range.first + tag.length + 2
            val endIndex = startIndex + tagText.length
            spannableString.setSpan(
                LinkTextSpan(link.url, context.getColor(R.color.AC4), false, link.onClick),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun applySpan(spannableString: SpannableString, context : Context, link: LinkText, start: Int) {
        // End is exclusive, so the span covers exactly link.text, colored with R.color.AC4 and not
        // underlined.
        val end = start + link.text.length
        spannableString.setSpan(
            LinkTextSpan(link.url, context.getColor(R.color.AC4), false, link.onClick),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
}

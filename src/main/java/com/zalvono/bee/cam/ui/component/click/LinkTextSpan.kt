/*
 * A ClickableSpan that passes its stored URL to an optional callback on tap.
 */
package com.zalvono.bee.cam.ui.component.click

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class LinkTextSpan(
    private val url: String? = null,
    private val textColor: Int? = null,
    private val hasUnderline: Boolean = false,
    private val onClick: ((String?) -> Unit)? = null
): ClickableSpan() {

    override fun onClick(widget: View) {
        onClick?.invoke(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Runs after super, so it replaces the default link color and underline.
        textColor?.let { ds.color = it }
        ds.isUnderlineText = hasUnderline
    }
}

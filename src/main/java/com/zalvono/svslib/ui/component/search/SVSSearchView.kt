/*
 * Search field that is always expanded, starts unfocused outside the layout editor and sits on a
 * pill-shaped tinted background. A fixed internal listener clears focus on submit and forwards
 * both callbacks to whatever listener the caller set through the overridden setter.
 */
package com.zalvono.svslib.ui.component.search

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.R
import androidx.appcompat.widget.SearchView

class SVSSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.searchViewStyle
) : SearchView(context, attrs, defStyleAttr) {

    init {
        setIconifiedByDefault(false)
        isIconified = false
        if (!isInEditMode) {
            clearFocus()
        }
        // Registered on the superclass directly because the override below only stores the
        // listener; each callback returns false when no listener is set.
        super.setOnQueryTextListener(object : OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                clearFocus()
                return onQueryTextListener?.onQueryTextSubmit(query) ?: false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return onQueryTextListener?.onQueryTextChange(newText) ?: false
            }

        })
        val drawable = GradientDrawable().apply {
            setColor(context.getColorStateList(com.zalvono.svslib.ui.R.color.LC12))
            // A radius larger than the view gives fully rounded ends.
            cornerRadius = Float.MAX_VALUE
        }
        background = drawable
    }

    private var onQueryTextListener: OnQueryTextListener? = null
    override fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        onQueryTextListener = listener
    }
}

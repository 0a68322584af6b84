/*
 * Draws a non-selectable divider row whose start inset comes from the android:paddingStart
 * attribute or the paddingStart property. The value is stored on the preference and applied to the
 * item view in onBindViewHolder. Changing it calls notifyChanged, so the row is rebound with the
 * new inset.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import com.zalvono.svslib.ui.preference.base.SVSPreference

/**
 *
 * Divider Preference to show a divider in Preference
 * divider padding start can be defined as attribute
 */

class SVSDividerPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle,
    defStyle: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyle) {

    var paddingStart = 0
        set(value) {
            field = value
            notifyChanged()
        }

    init {
        layoutResource = com.zalvono.svslib.ui.R.layout.widget_divider_preference
        context.obtainStyledAttributes(attrs, com.zalvono.svslib.ui.R.styleable.SVSDividerPreference, 0, 0).apply {
            // Read in pixels; when the attribute is absent the current value, 0, is kept.
            paddingStart = getDimensionPixelSize(
                com.zalvono.svslib.ui.R.styleable.SVSDividerPreference_android_paddingStart,
                paddingStart
            )
            recycle()
        }
        isSelectable = false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // setPadding takes left, top, right and bottom, so paddingStart goes in the first slot and
        // the view's current top, end and bottom padding are passed back.
        holder.itemView.setPadding(
            paddingStart,
            holder.itemView.paddingTop,
            holder.itemView.paddingEnd,
            holder.itemView.paddingBottom
        )
    }
}

/*
 * A non-selectable preference row that only takes up vertical space. Its height comes from the
 * android:height attribute, or from a resource dimension when that attribute is absent, and it is
 * applied to the row view's layout params each time the row is bound.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.preference.base.SVSPreference

class SVSFooterPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var height = context.resources.getDimensionPixelSize(R.dimen.M8)

    init {
        layoutResource = R.layout.widget_svs_footer_preference

        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.SVSFooterPreference,
            0, 0
        )

        // The value read at construction serves as the fallback, so a missing attribute keeps the
        // resource dimension.
        height = array.getDimensionPixelSize(
            R.styleable.SVSFooterPreference_android_height,
            height
        )

        array.recycle()

        isSelectable = false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // This runs on every bind so that a reused row view always gets this preference's height.
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            this.height = this@SVSFooterPreference.height
        }
    }
}

/*
 * A preference that recolors its title view with AC4 after the base binding, on every bind.
 */
package com.zalvono.dscam.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.zalvono.dscam.R
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.ui.preference.base.SVSPreference

class ColoredPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        with(R.color.AC4) {
            // The ?. operator skips recoloring when the bound layout has no android.R.id.title
            // view.
            holder.itemView.findViewById<TextView>(android.R.id.title)?.setTextColor(SVSUtils.getColor(this))
        }
    }
}

/*
 * On each bind, lets the switch take taps itself and sends taps on the widget frame to the switch,
 * while the empty onClick makes taps on the rest of the row do nothing. The row's right padding is
 * moved onto the widget frame, using the theme's listPreferredItemPaddingRight, so the frame's tap
 * area reaches the row's right edge.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Switch
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import com.zalvono.svslib.ui.preference.base.SVSSwitchPreference
import com.zalvono.svslib.ui.utils.dimen

/**
 * A switch preference in which only the switch widget, not the whole row, toggles the value.
 *
 * @see SVSSwitchPreference
 */
open class SVSAdvancedSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchPreferenceStyle,
    defStyleRes: Int = 0
) : SVSSwitchPreference(context, attrs, defStyleAttr, defStyleRes) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        (holder.findViewById(android.R.id.switch_widget) as? Switch)?.isClickable = true

        updateTouchArea(holder)
    }

    private fun updateTouchArea(holder: PreferenceViewHolder) {
        val switchView = holder.findViewById(android.R.id.switch_widget)
        val widgetFrame = holder.findViewById(android.R.id.widget_frame)

        widgetFrame?.apply {
            setOnClickListener { switchView?.performClick() }

            // update right padding
            val typedValue = TypedValue()
            // With resolveRefs true, typedValue.resourceId is filled in, and the dimen helper then
            // loads that dimension, truncated to Int.
            this@SVSAdvancedSwitchPreference.context.theme.resolveAttribute(android.R.attr.listPreferredItemPaddingRight, typedValue, true)
            val padding = this@SVSAdvancedSwitchPreference.context.dimen(typedValue.resourceId).toInt()
            setPadding(paddingLeft, paddingTop, padding, paddingBottom)

            holder.itemView.apply {
                // Inside this apply, the paddings refer to itemView; zeroing its right padding
                // lets the frame, which now carries that padding, reach the row's edge.
                setPadding(paddingLeft, paddingTop, 0, paddingBottom)
            }
        }
    }

    // Row clicks are ignored; only the switch widget toggles the preference
    override fun onClick() {}
}

/*
 * A switch preference that can show a divider and a text label, both read once from XML attributes
 * and applied on each bind. The divider is hidden unless showSwitchDivider is true. The label is
 * shown only when it is non-empty. The layout must contain widget_frame_divider, but the label
 * view is optional.
 */
package com.zalvono.svslib.ui.preference.base

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.preference.SVSPreferenceHelperInterface

open class SVSSwitchPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.switchPreferenceStyle,
    defStyleRes: Int = 0
) : SwitchPreference(context, attrs, defStyleAttr, defStyleRes), SVSPreferenceHelperInterface {

    private var showDivider = false
    private var label: String? = null

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.SVSSwitchPreference, 0, 0
        )
        // The default is false, so the divider is hidden unless the attribute sets it.
        showDivider = ta.getBoolean(R.styleable.SVSSwitchPreference_showSwitchDivider, false)
        label = ta.getString(R.styleable.SVSSwitchPreference_label)
        ta.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super<SwitchPreference>.onBindViewHolder(holder)
        super<SVSPreferenceHelperInterface>.onBindViewHolder(holder)

        // The !! throws NullPointerException when the bound layout has no widget_frame_divider
        // view.
        val dividerView = holder.findViewById(R.id.widget_frame_divider)!!
        dividerView.isVisible = showDivider

        // The safe cast gives null when the view is missing or is not a TextView, and the calls
        // below then do nothing.
        val labelView = holder.findViewById(R.id.label) as? TextView

        // A null or empty label hides the view. For example, "" has length 0 and takes the else
        // branch.
        when {
            ((label?.length ?: 0) > 0) -> {
                labelView?.isVisible = true
                labelView?.text = label
            }
            else -> labelView?.isVisible = false
        }
    }
}

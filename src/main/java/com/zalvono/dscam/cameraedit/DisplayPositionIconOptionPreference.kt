/*
 * Shows the four on-screen-display corners as a row of icon buttons and keeps one of them as the
 * selected option. Each option's value is an OsdPosition ordinal, so setSelectionMode finds the
 * matching option through selectionMap. onBindOptions builds one button per option, marks the
 * selected one, makes a click select it, and styles the button by its place in the row.
 */
package com.zalvono.dscam.cameraedit

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamEditDefine.OsdPosition
import com.zalvono.dscam.databinding.BcWidgetIconSelectionPrefsButtonBinding
import com.zalvono.svslib.ui.preference.SVSSelectableOptionPreference
import com.zalvono.svslib.ui.utils.inflater

class DisplayPositionIconOptionPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSSelectableOptionPreference(context, attrs, defStyleAttr, defStyleRes) {

    override val options: List<SelectionOption> = listOf(
        IconOption(OsdPosition.TOP_LEFT.ordinal, R.drawable.bc_ic_display_top_left),
        IconOption(OsdPosition.TOP_RIGHT.ordinal, R.drawable.bc_ic_display_top_right),
        IconOption(OsdPosition.BOTTOM_LEFT.ordinal, R.drawable.bc_ic_display_bottom_left),
        IconOption(OsdPosition.BOTTOM_RIGHT.ordinal, R.drawable.bc_ic_display_bottom_right)
    )

    /**
     * Keyed by option value, so if two options shared a value only the last one would remain in
     * the map.
     */
    private val selectionMap = options.associateBy { it.value }

    fun setSelectionMode(mode: OsdPosition) {
        // A position that has no icon option here sets the option to null.
        option = selectionMap[mode.ordinal]
    }

    override fun onBindOptions(
        container: LinearLayout,
        index: Int,
        option: SelectionOption,
        optionCount: Int
    ) {
        val binding = BcWidgetIconSelectionPrefsButtonBinding.inflate(container.inflater, container, true)
        val button = binding.root
        option.updateButtonContent(button)
        if (this.option == option) {
            button.isSelected = true
        }
        button.setOnClickListener { this.option = option }
        // The type is worked out from index and optionCount, so it has to be set before
        // updateBackground draws the button.
        button.type = BcDisplayPositionOptionButton.Type.getType(index, optionCount)
        button.updateBackground()
    }
}

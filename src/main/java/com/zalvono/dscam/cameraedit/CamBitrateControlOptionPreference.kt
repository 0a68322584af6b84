/*
 * Offers the two bitrate control modes, variable and constant, as text options. A map keyed by
 * each option's value lets setSelectionMode pick the option that matches a mode's type.
 */
package com.zalvono.dscam.cameraedit

import android.content.Context
import android.util.AttributeSet
import com.zalvono.dscam.R
import com.zalvono.svslib.ui.preference.SVSSelectableOptionPreference

class CamBitrateControlOptionPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.preferenceStyle, defStyleRes: Int = 0
)
    : SVSSelectableOptionPreference(context, attrs, defStyleAttr, defStyleRes)
{

    override val options: List<SelectionOption> = listOf(
        TextOption(
            CamEditDefine.BitrateControlMode.VARIABLE.type,
            CamEditDefine.BitrateControlMode.VARIABLE.stringResId
        ),
        TextOption(
            CamEditDefine.BitrateControlMode.CONSTANT.type,
            CamEditDefine.BitrateControlMode.CONSTANT.stringResId
        )
    )

    /**
     * This is built from options, which is declared above it. With duplicate values, associateBy
     * keeps the last option.
     */
    private val selectionMap: Map<Int, SelectionOption> = options.associateBy(SelectionOption::value)

    init {
        // Passing null removes the summary provider, so no summary is derived from the selection.
        setSummaryProvider(null)
    }

    fun setSelectionMode(mode: CamEditDefine.BitrateControlMode) {
        // A mode whose type matches no option sets option to null.
        option = selectionMap[mode.type]
    }
}

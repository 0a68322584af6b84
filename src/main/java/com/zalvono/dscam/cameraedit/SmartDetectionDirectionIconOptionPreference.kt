/*
 * Icon option preference that offers two-way and one-way detection, with DetectionDirection
 * ordinals as option values. setSelectionMode finds the option for a direction's ordinal through
 * selectionMap, and getSelectModes turns an option value back into a direction.
 */
package com.zalvono.dscam.cameraedit

import android.content.Context
import android.util.AttributeSet
import com.zalvono.bee.cam.ui.settings.BeeCamSelectableOptionPreference
import com.zalvono.dscam.R

class SmartDetectionDirectionIconOptionPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : BeeCamSelectableOptionPreference(
    context, attrs, defStyleAttr, defStyleRes
) {

    override val options = listOf(
        IconOption(
            CamEditDefine.DetectionDirection.TwoWay.ordinal,
            R.drawable.bc_ic_two_way,
            R.string.two_way
        ),
        IconOption(
            CamEditDefine.DetectionDirection.OneWay.ordinal,
            R.drawable.bc_ic_one_way,
            R.string.one_way
        )
    )

    /**
     * Keys are ordinals, so reordering DetectionDirection changes which value each option carries.
     */
    private val selectionMap = options.associateBy { option -> option.value }

    fun setSelectionMode(
        direction: CamEditDefine.DetectionDirection
    ) {
        option = selectionMap[direction.ordinal]
    }

    fun getSelectModes(value: Int): CamEditDefine.DetectionDirection {
        return when (value) {
            // Only the TwoWay ordinal maps to TwoWay; every other integer, unknown ones included,
            // yields OneWay.
            CamEditDefine.DetectionDirection.TwoWay.ordinal -> CamEditDefine.DetectionDirection.TwoWay
            else -> CamEditDefine.DetectionDirection.OneWay
        }
    }
}

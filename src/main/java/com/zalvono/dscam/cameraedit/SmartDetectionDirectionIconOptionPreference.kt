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

    /**
     * Option values are enum ordinals, so reordering DetectionDirection changes what each option
     * means.
     */
    private val options = listOf(
        IconOption(
            value = CamEditDefine.DetectionDirection.TwoWay.ordinal,
            drawable = R.drawable.bc_ic_two_way,
            stringRes = R.string.two_way
        ),
        IconOption(
            value = CamEditDefine.DetectionDirection.OneWay.ordinal,
            drawable = R.drawable.bc_ic_one_way,
            stringRes = R.string.one_way
        )
    )

    private val selectionMap = options.associateBy { option -> option.value }

    override fun getOptions(): List<IconOption> = options

    fun setSelectionMode(
        direction: CamEditDefine.DetectionDirection
    ) {
        // An ordinal with no matching option sets option to null.
        option = selectionMap[direction.ordinal]
    }

    /**
     * Any value other than the TwoWay ordinal, including unknown values, maps to OneWay.
     */
    fun getSelectModes(value: Int): CamEditDefine.DetectionDirection {
        return when (value) {
            CamEditDefine.DetectionDirection.TwoWay.ordinal -> CamEditDefine.DetectionDirection.TwoWay
            else -> CamEditDefine.DetectionDirection.OneWay
        }
    }
}

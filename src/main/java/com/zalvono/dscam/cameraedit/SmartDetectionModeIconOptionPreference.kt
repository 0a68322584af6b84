package com.zalvono.dscam.cameraedit

import android.content.Context
import android.util.AttributeSet
import com.zalvono.bee.cam.ui.settings.BeeCamSelectableOptionPreference
import com.zalvono.dscam.R

class SmartDetectionModeIconOptionPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : BeeCamSelectableOptionPreference(
    context, attrs, defStyleAttr, defStyleRes
) {

    /**
     * The combined option's value is the sum of People and Vehicle. Selection relies on the sums
     * of different mode sets never colliding.
     */
    private val options = listOf(
        IconOption(
            value = CamEditDefine.SmartDetectionMode.People.value + CamEditDefine.SmartDetectionMode.Vehicle.value,
            drawable = R.drawable.bc_ic_people_car,
            stringRes = R.string.people_and_vehicle
        ),

        IconOption(
            value = CamEditDefine.SmartDetectionMode.People.value,
            drawable = R.drawable.bc_ic_avatar,
            stringRes = R.string.people
        ),
        IconOption(
            value = CamEditDefine.SmartDetectionMode.Vehicle.value,
            drawable = R.drawable.bc_ic_car,
            stringRes = R.string.vehicle
        )
    )

    private val selectionMap = options.associateBy { option -> option.value }

    override fun getOptions(): List<IconOption> = options

    fun setSelectionMode(
        modes: Set<CamEditDefine.SmartDetectionMode>
    ) {
        var sum = 0
        modes.forEach {
            sum += it.value
        }
        // An empty set gives 0. Any sum without a matching option leaves option null.
        option = selectionMap[sum]
    }

    /**
     * Unrecognized values, including the combined sum, return both modes.
     */
    fun getSelectModes(value: Int): Set<CamEditDefine.SmartDetectionMode> {
        return when (value) {
            CamEditDefine.SmartDetectionMode.People.value -> setOf(CamEditDefine.SmartDetectionMode.People)
            CamEditDefine.SmartDetectionMode.Vehicle.value -> setOf(CamEditDefine.SmartDetectionMode.Vehicle)
            else -> setOf(CamEditDefine.SmartDetectionMode.People, CamEditDefine.SmartDetectionMode.Vehicle)
        }
    }
}

/*
 * Icon option preference for people, vehicle or both, where each option's value is a
 * SmartDetectionMode value or their sum. setSelectionMode adds up a set's values and selects the
 * option with that key, and getSelectModes maps a value back to a set.
 */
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

    override val options = listOf(
        IconOption(
            CamEditDefine.SmartDetectionMode.People.value + CamEditDefine.SmartDetectionMode.Vehicle.value,
            R.drawable.bc_ic_people_car,
            R.string.people_and_vehicle
        ),

        IconOption(
            CamEditDefine.SmartDetectionMode.People.value,
            R.drawable.bc_ic_avatar,
            R.string.people
        ),
        IconOption(
            CamEditDefine.SmartDetectionMode.Vehicle.value,
            R.drawable.bc_ic_car,
            R.string.vehicle
        )
    )

    private val selectionMap = options.associateBy { option -> option.value }

    fun setSelectionMode(
        modes: Set<CamEditDefine.SmartDetectionMode>
    ) {
        // An empty set sums to 0, so option becomes the map's entry for 0, or null if no option
        // has that value.
        var sum = 0
        modes.forEach {
            sum += it.value
        }
        option = selectionMap[sum]
    }

    fun getSelectModes(value: Int): Set<CamEditDefine.SmartDetectionMode> {
        return when (value) {
            CamEditDefine.SmartDetectionMode.People.value -> setOf(CamEditDefine.SmartDetectionMode.People)
            CamEditDefine.SmartDetectionMode.Vehicle.value -> setOf(CamEditDefine.SmartDetectionMode.Vehicle)
            else -> setOf(CamEditDefine.SmartDetectionMode.People, CamEditDefine.SmartDetectionMode.Vehicle)
        }
    }
}

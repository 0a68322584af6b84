/*
 * Summarizes a range slider as two fraction strings joined by " - ". The strings come from the
 * ShutterOutDoorSettings entries at the first and last slider values, truncated to Int.
 */
package com.zalvono.dscam.cameraedit

import androidx.preference.Preference
import com.zalvono.svslib.ui.preference.SVSBaseSliderPreference

object ShutterOutDoorRangeSummaryProvider : Preference.SummaryProvider<SVSBaseSliderPreference> {
    override fun provideSummary(preference: SVSBaseSliderPreference): String {
        val values = preference.values
        val min = CamEditDefine.ShutterOutDoorSettings.entries[values.first().toInt()]
        val max = CamEditDefine.ShutterOutDoorSettings.entries[values.last().toInt()]
        return "${min.fractionString} - ${max.fractionString}"
    }
}

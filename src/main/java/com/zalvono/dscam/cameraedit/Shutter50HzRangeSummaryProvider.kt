/*
 * Formats a range slider's summary as "min - max": the first and last slider values, truncated to
 * Int, index Shutter50HzSettings, and the two entries' fraction strings are joined.
 */
package com.zalvono.dscam.cameraedit

import androidx.preference.Preference
import com.zalvono.svslib.ui.preference.SVSBaseSliderPreference

object Shutter50HzRangeSummaryProvider : Preference.SummaryProvider<SVSBaseSliderPreference> {
    override fun provideSummary(preference: SVSBaseSliderPreference): String {
        val values = preference.values
        val min = CamEditDefine.Shutter50HzSettings.entries[values.first().toInt()].fractionString
        val max = CamEditDefine.Shutter50HzSettings.entries[values.last().toInt()].fractionString
        return "$min - $max"
    }
}

/*
 * Shows a single-value slider's summary as the fraction string of the ShutterOutDoorSettings entry
 * whose index equals the slider value.
 */
package com.zalvono.dscam.cameraedit

import androidx.preference.Preference
import com.zalvono.svslib.ui.preference.SVSSliderPreference

object ShutterSummaryProvider: Preference.SummaryProvider<SVSSliderPreference> {
    override fun provideSummary(preference: SVSSliderPreference): String {
        val value = preference.value
        val shutter = CamEditDefine.ShutterOutDoorSettings.entries[value]
        return shutter.fractionString
    }
}

/*
 * Edits a camera's exposure, noise and HDR settings through a preference screen tied to a view
 * model shared with the activity. User changes are pushed into the view model, and the view
 * model's observers write its values back into the widgets. The exposure mode list decides which
 * widgets are shown. Manual mode uses single shutter and gain sliders, and the three auto modes
 * use range sliders, each tied to its own shutter table. Shutter values are stored as table
 * denominators and turned back into slider positions by the three index helpers, using the table
 * that matches the mode currently held in the list.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamEditDefine.CamExposureMode
import com.zalvono.dscam.cameraedit.CamEditDefine.Shutter50HzSettings
import com.zalvono.dscam.cameraedit.CamEditDefine.Shutter60HzSettings
import com.zalvono.dscam.cameraedit.CamEditDefine.ShutterOutDoorSettings
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSRangeSliderPreference
import com.zalvono.svslib.ui.preference.SVSSliderPreference
import com.zalvono.svslib.ui.preference.base.SVSListPreference

class CamEditLightFragment : PreferenceFragmentWithLifecycleLog(), TagName {

    /**
     * Scoped to the activity, so other fragments of the same activity that ask for this view model
     * get the same instance and state.
     */
    private val viewModel: CamEditVideoViewModel by activityViewModels()

    /**
     * Lazy lookups resolve only on first use, which comes after addPreferencesFromResource. Each
     * can be null if the key is absent, which is why every use goes through a safe call.
     */
    private val hdrSwitch by lazy { findPreference<SwitchPreference>("hdr") }
    private val noiseSlider by lazy { findPreference<SVSSliderPreference>("remove_noise") }
    /**
     * Unlike its neighbours, this preference comes from the pref delegate and is used without null
     * checks.
     */
    private val expoBtn by pref<SVSListPreference>("exposure_control")
    private val shutterRangeSlider by lazy {
        findPreference<SVSRangeSliderPreference>("shutter_range")
    }
    private val gainRangeSlider by lazy { findPreference<SVSRangeSliderPreference>("gain_range") }
    private val shutterSlider by lazy { findPreference<SVSSliderPreference>("shutter") }
    private val gainSlider by lazy { findPreference<SVSSliderPreference>("gain") }

    /**
     * The resource must be added first, because the lazy preference fields look up keys from it.
     * The mode list entries are filled before the observers start writing mode values into it.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_edit_light)
        initUI()
        bindSettingsObserver()
        bindOnUIChangeListener()
    }

    private fun initUI() {
        gainRangeSlider?.run {
            unitString = "dB"
        }
        gainSlider?.run {
            unitString = "dB"
        }
        // Labels and values are built in the same order, so the label at position i pairs with
        // mode ordinal i. For example, the manual label pairs with MANUAL.ordinal written as a
        // string.
        arrayOf(
            R.string.cam_param_flicker_free_50,
            R.string.cam_param_flicker_free_60,
            R.string.cam_param_outdoor,
            R.string.manual
        ).map {
            getString(it)
        }.also {
            expoBtn.run { entries = it.toTypedArray() }
        }
        // The values are stored as ordinal strings, so the listener and the observers parse them
        // back with toInt.
        arrayOf(
            CamExposureMode.AUTO_FIFTY,
            CamExposureMode.AUTO_SIXTY,
            CamExposureMode.OUTDOOR,
            CamExposureMode.MANUAL
        ).map {
            it.ordinal.toString()
        }.also {
            expoBtn.run { entryValues = it.toTypedArray() }
        }
    }

    private fun bindOnUIChangeListener() {
        noiseSlider?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateDeNoiseLevel(newValue as Int)
            true
        }

        hdrSwitch?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateIsHdr(newValue as Boolean)
            true
        }

        // Manual shutter
        shutterSlider?.run {
            // Moving this slider switches the mode to MANUAL. The position indexes the outdoor
            // table, and the stored shutter spans from the first entry's denominator to the chosen
            // entry's. For example, position 3 gives
            // shutters[0].denominator..shutters[3].denominator. The observer shows only the last
            // end again.
            setOnPreferenceChangeListener { _, newValue ->
                viewModel.updateExpoCtrl(CamExposureMode.MANUAL)

                val shutters = ShutterOutDoorSettings.values()
                val start = shutters[0].denominator
                val end = shutters[newValue as Int].denominator
                viewModel.updateShutter(start..end)
                true
            }
        }

        // Manual Gain
        gainSlider?.run {
            setOnPreferenceChangeListener { _, newValue ->
                viewModel.updateExpoCtrl(CamExposureMode.MANUAL)
                // Manual gain is stored as a range starting at 0, and the manual observer branch
                // shows only gain.last.
                viewModel.updateGain(0..(newValue as Int))
                true
            }
        }

        // auto Gain
        gainRangeSlider?.run {
            // The auto gain range is passed on unchanged and leaves the exposure mode as it is.
            setOnPreferenceChangeListener { _, newValue ->
                viewModel.updateGain(newValue as IntRange)
                true
            }
        }

        expoBtn.run {
            setOnPreferenceChangeListener { _, newValue ->
                val expoMode = (newValue as String).toInt()
                // The mode, gain and shutter are updated only when the mode actually changes, so
                // picking the same mode again keeps the current gain and shutter. Returning true
                // lets the list keep the new value.
                if (expoMode != viewModel.expoCtrl.ordinal) {
                    viewModel.updateExpoCtrl(CamExposureMode.get(expoMode))
                    viewModel.resetGain()
                    viewModel.resetShutter()
                }
                true
            }
        }
    }

    private fun bindSettingsObserver() {
        viewModel.run {
            observeDeNoiseLevel(this@CamEditLightFragment) {
                noiseSlider?.setSliderValues(it)
            }

            // The list value is written before the widget group is prepared. The shutter and gain
            // observers read that value to decide which widget and table to use. Any mode outside
            // the three auto modes, including UNKNOWN, gets the manual group.
            observeExpoCtrl(this@CamEditLightFragment) {
                expoBtn.run { value = it.ordinal.toString() }
                when (it) {
                    CamExposureMode.AUTO_FIFTY -> {
                        prepare50HzGroup()
                    }
                    CamExposureMode.AUTO_SIXTY -> {
                        prepare60HzGroup()
                    }
                    CamExposureMode.OUTDOOR -> {
                        prepareOutDoorGroup()
                    }
                    else -> {
                        prepareManualGroup()
                    }
                }
            }

            observeShutter(this@CamEditLightFragment) {
                // A null list value falls back to UNKNOWN, which matches no auto branch and so
                // lands on the single manual slider. Each auto branch turns both denominators back
                // into positions using that mode's own table.
                val mode = expoBtn.value?.toInt() ?: CamExposureMode.UNKNOWN.ordinal
                if (mode == CamExposureMode.AUTO_FIFTY.ordinal) {
                    shutterRangeSlider?.setSliderValues(
                        shutter50HzToIndex(it.first),
                        shutter50HzToIndex(it.last)
                    )
                } else if (mode == CamExposureMode.AUTO_SIXTY.ordinal) {
                    shutterRangeSlider?.setSliderValues(
                        shutter60HzToIndex(it.first),
                        shutter60HzToIndex(it.last)
                    )
                } else if (mode == CamExposureMode.OUTDOOR.ordinal) {
                    shutterRangeSlider?.setSliderValues(
                        shutterOutDoorToIndex(it.first),
                        shutterOutDoorToIndex(it.last)
                    )
                } else {
                    shutterSlider?.setSliderValues(shutterOutDoorToIndex(it.last))
                }
            }

            observeGain(this@CamEditLightFragment) { gain ->
                val mode = expoBtn.value?.toInt() ?: CamExposureMode.UNKNOWN.ordinal
                if (mode == CamExposureMode.MANUAL.ordinal) {
                    gainSlider?.setSliderValues(gain.last)
                } else {
                    gainRangeSlider?.setSliderValues(gain.first, gain.last)
                }
            }

            observeIsHdr(this@CamEditLightFragment) {
                hdrSwitch?.run { isChecked = it }
            }
        }
    }

    /**
     * The single shutter slider is reset to position 0 within bounds 0..size-1 of the outdoor
     * table. For example, a table of five entries gives positions 0 to 4, and each label shows
     * that entry's fractionString.
     */
    private fun prepareManualGroup() {
        shutterRangeSlider?.run { isVisible = false }
        shutterSlider?.run {
            with(ShutterOutDoorSettings.values()) {
                setSliderBoundary(0, size - 1)
                setSliderValues(0)
            }
            summaryProvider = ShutterSummaryProvider
            labelFormatter = {
                ShutterOutDoorSettings.values()[it.toInt()].fractionString
            }
            isVisible = true
        }
        gainRangeSlider?.run { isVisible = false }
        gainSlider?.run { isVisible = true }
    }

    private fun prepare50HzGroup() {
        shutterSlider?.run { isVisible = false }
        // The range slider is reset to the full span of the 50 Hz table. Its change listener is
        // replaced each time this group is prepared, so its positions map through this table.
        shutterRangeSlider?.run {
            isVisible = true
            unitString = "db"
            with(Shutter50HzSettings.values()) {
                setSliderBoundary(0, size - 1)
                setSliderValues(0, size - 1)
            }
            summaryProvider = Shutter50HzRangeSummaryProvider
            labelFormatter = {
                Shutter50HzSettings.values()[it.toInt()].fractionString
            }

            // Each drag reasserts AUTO_FIFTY and converts both ends to denominators. For example,
            // positions (1, 4) give this[1].denominator..this[4].denominator.
            setOnPreferenceChangeListener { _, newValue ->
                newValue as IntRange
                viewModel.updateExpoCtrl(CamExposureMode.AUTO_FIFTY)
                with(Shutter50HzSettings.values()) {
                    viewModel.updateShutter(this[newValue.first].denominator..this[newValue.last].denominator)
                }
                true
            }
        }
        gainSlider?.run { isVisible = false }
        gainRangeSlider?.run { isVisible = true }
    }

    private fun prepare60HzGroup() {
        shutterSlider?.run { isVisible = false }
        gainSlider?.run { isVisible = false }
        // Works the same way as the 50 Hz group but uses the 60 Hz table, and the listener
        // reasserts AUTO_SIXTY.
        shutterRangeSlider?.run {
            isVisible = true
            unitString = "db"
            with(Shutter60HzSettings.values()) {
                setSliderBoundary(0, size - 1)
                setSliderValues(0, size - 1)
            }
            summaryProvider = Shutter60HzRangeSummaryProvider
            labelFormatter = {
                Shutter60HzSettings.values()[it.toInt()].fractionString
            }

            setOnPreferenceChangeListener { _, newValue ->
                newValue as IntRange
                viewModel.updateExpoCtrl(CamExposureMode.AUTO_SIXTY)
                with(Shutter60HzSettings.values()) {
                    viewModel.updateShutter(this[newValue.first].denominator..this[newValue.last].denominator)
                }

                true
            }
        }
        gainRangeSlider?.run { isVisible = true }
    }

    private fun prepareOutDoorGroup() {
        shutterSlider?.run { isVisible = false }
        gainSlider?.run { isVisible = false }
        // Works the same way as the other auto groups but uses the outdoor table, and the listener
        // reasserts OUTDOOR.
        shutterRangeSlider?.run {
            isVisible = true
            unitString = "db"
            with(ShutterOutDoorSettings.values()) {
                setSliderBoundary(0, size - 1)
                setSliderValues(0, size - 1)
            }
            summaryProvider = ShutterOutDoorRangeSummaryProvider
            labelFormatter = {
                ShutterOutDoorSettings.values()[it.toInt()].fractionString
            }

            setOnPreferenceChangeListener { _, newValue ->
                newValue as IntRange
                viewModel.updateExpoCtrl(CamExposureMode.OUTDOOR)
                with(ShutterOutDoorSettings.values()) {
                    viewModel.updateShutter(this[newValue.first].denominator..this[newValue.last].denominator)
                }
                true
            }
        }
        gainRangeSlider?.run { isVisible = true }
    }

    /**
     * Maps a stored denominator back to a slider position by looking up the table entry and taking
     * its ordinal. This mirrors the denominator lookup done in the range listeners.
     */
    private fun shutter60HzToIndex(shutter: Int): Int {
        return Shutter60HzSettings.get(shutter).ordinal
    }

    private fun shutter50HzToIndex(shutter: Int): Int {
        return Shutter50HzSettings.get(shutter).ordinal
    }

    private fun shutterOutDoorToIndex(shutter: Int): Int {
        return ShutterOutDoorSettings.get(shutter).ordinal
    }
}

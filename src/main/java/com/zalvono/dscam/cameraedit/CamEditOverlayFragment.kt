/*
 * Shows the camera on-screen overlay settings as a preference screen and keeps it in two-way sync
 * with an activity-scoped CamOverlayViewModel. Preference edits go to the view model as flag, text
 * and format updates, while view model observers write values back into the preferences and toggle
 * visibility. onCreatePreferences inflates the XML first, then fills the list entries, attaches
 * listeners and starts observing, in that order. List values are enum ordinals held as strings and
 * parsed back to Int on change.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamEditDefine.OsdDateFormat
import com.zalvono.dscam.cameraedit.CamEditDefine.OsdFormatFlags
import com.zalvono.dscam.cameraedit.CamEditDefine.OsdTimeFormat
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSEditTextPreference
import com.zalvono.svslib.ui.preference.base.SVSListPreference

class CamEditOverlayFragment : PreferenceFragmentWithLifecycleLog() {
    /**
     * activityViewModels gives this fragment the same instance as its host activity, so overlay
     * state is shared beyond this fragment.
     */
    private val viewModel: CamOverlayViewModel by activityViewModels()

    /**
     * Each pref delegate finds its preference by key and is nullable, so every use goes through ?.
     * and does nothing if the key is absent.
     */
    private val showDescriptionSwitch : SwitchPreference? by pref("show_description")
    private val descriptionText : SVSEditTextPreference? by pref("description_text")
    private val showTimeSwitch : SwitchPreference? by pref("show_time")
    private val dateFormatList : SVSListPreference? by pref("display_date_format")
    private val timeFormatList : SVSListPreference? by pref("display_time_format")


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before the other steps, because the pref delegates have nothing to find until
        // this resource is added.
        addPreferencesFromResource(R.xml.pref_cam_edit_overlay)

        initUI()
        bindUIChangeListener()
        bindSettingsObserve()
     }


    // Private functions
    private fun initUI() {
        descriptionText?.apply {
            setErrorHint(getString(R.string.string_length_exceen_limit))

            // Text failing isValidOsdText is rejected and shows the length-limit hint set just
            // above.
            textValidator = { text -> text.isValidOsdText() }
        }

        dateFormatList?.apply {
            entries = arrayOf(
                OsdDateFormat.YYYYMMDD.value,
                OsdDateFormat.MMDDYYYY.value,
                OsdDateFormat.DDMMYYYY.value,
                OsdDateFormat.YYMMDD.value,
                OsdDateFormat.MMDDYY.value,
                OsdDateFormat.DDMMYY.value,
            )

            // Each value is the ordinal, as a string, of the format at the same position in
            // entries, so reordering the enum changes the values sent to the view model.
            entryValues = arrayOf(
                OsdDateFormat.YYYYMMDD.ordinal.toString(),
                OsdDateFormat.MMDDYYYY.ordinal.toString(),
                OsdDateFormat.DDMMYYYY.ordinal.toString(),
                OsdDateFormat.YYMMDD.ordinal.toString(),
                OsdDateFormat.MMDDYY.ordinal.toString(),
                OsdDateFormat.DDMMYY.ordinal.toString(),
            )
        }

        timeFormatList?.apply {
            // Time labels come from string resources via strValue, unlike the date labels, which
            // use the raw enum value.
            entries = arrayOf(
                getString(OsdTimeFormat.TWELVE_HR.strValue),
                getString(OsdTimeFormat.TWENTY_FOUR_HR.strValue),
            )

            entryValues = arrayOf(
                OsdTimeFormat.TWELVE_HR.ordinal.toString(),
                OsdTimeFormat.TWENTY_FOUR_HR.ordinal.toString(),
            )
        }
    }

    private fun bindUIChangeListener() {
        showDescriptionSwitch?.setOnPreferenceChangeListener { _, newValue ->
            if (newValue as Boolean) {
                viewModel.addOsdFormatFlag(OsdFormatFlags.FORMAT_FLAG_TEXT.value)
            } else {
                viewModel.removeOsdFormatFlag(OsdFormatFlags.FORMAT_FLAG_TEXT.value)
            }
            // Returning true accepts the new value so the preference updates its own state.
            true
        }

        descriptionText?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateOsdText((newValue as String))
            true
        }

        showTimeSwitch?.setOnPreferenceChangeListener { _, newValue ->
            if (newValue as Boolean) {
                // One switch controls both date and time, so both bits are ORed together and set
                // or cleared as a pair.
                viewModel.addOsdFormatFlag(OsdFormatFlags.FORMAT_FLAG_DATE.value or OsdFormatFlags.FORMAT_FLAG_TIME.value)
            } else {
                viewModel.removeOsdFormatFlag(OsdFormatFlags.FORMAT_FLAG_DATE.value or OsdFormatFlags.FORMAT_FLAG_TIME.value)
            }
            true
        }

        dateFormatList?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateOsdDateFormat((newValue as String).toInt())
            true
        }

        timeFormatList?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateOsdTimeFormat((newValue as String).toInt())
            true
        }
    }

    /**
     * Runs on every format-flag change; the switches mirror the flags, and the fields that depend
     * on a feature are hidden while that feature is off.
     */
    private fun updateUi() {
        showDescriptionSwitch?.isChecked = viewModel.isOsdTextEnabled
        showTimeSwitch?.isChecked = viewModel.isOsdTimeEnabled

        descriptionText?.isVisible = viewModel.isOsdTextEnabled

        dateFormatList?.isVisible = viewModel.isOsdTimeEnabled
        timeFormatList?.isVisible = viewModel.isOsdTimeEnabled
    }

    private fun bindSettingsObserve() {
        viewModel.observeOsdFormat(this) {
            updateUi()
        }

        viewModel.observeOsdTextField(this) {
            // Writes view model text back into the field so it matches the current state after any
            // update.
            descriptionText?.text = it
        }

        viewModel.observeOsdDateFormat(this) {
            dateFormatList?.value = it.toString()
        }

        viewModel.observeOsdTimeFormat(this) {
            timeFormatList?.value = it.toString()
        }

    }
}

/*
 * Builds a preference screen where the user picks entries from a list, with an "any" switch that
 * hides the list and select-all and deselect-all actions. onCreatePreferences loads the XML
 * layout, then adds one non-persistent checkbox per PickerListElement in list order.
 * getUpdatedPickerList copies the checkbox states back by index. When atLeastOnePicked is set,
 * every path that clears boxes rechecks the first one, and unchecking the last checked box is
 * refused.
 */
package com.zalvono.dscam.recording

import android.os.Bundle
import android.view.View
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.views.ColoredPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory

class ListPickerPreferenceFragment(
        private val pickerList: List<PickerListElement> = emptyList(),
        private val isNeedShowSwitch: Boolean = true,
        private val switchAnyEnable: Boolean = true,
        private val isNeedShowSelectAll: Boolean = true,
        private val isNeedShowDeselectAll: Boolean = true,
        private val atLeastOnePicked: Boolean = true,
        private val dividerHeight: Int = 0
): PreferenceFragmentWithLifecycleLog() {
    /**
     * These lazy lookups work only after addPreferencesFromResource has loaded the keys below;
     * otherwise the non-null assertion throws.
     */
    private val switchAny: SwitchPreference by lazy {findPreference(PREF_SWITCH_ANY)!!}
    private val selectAll: ColoredPreference by lazy {findPreference(PREF_LIST_SELECT_ALL)!!}
    private val deselectAll: ColoredPreference by lazy {findPreference(PREF_LIST_DESELECT_ALL)!!}
    private val listPreferenceCategory: SVSPreferenceCategory by lazy {findPreference(PREF_LIST_LAYOUT)!!}

    data class PickerListElement(
            val key: String,
            var isChecked: Boolean,
            var value: String = ""
    )

    /**
     * Mutates the constructor's elements in place and returns the same list; index i maps to the
     * i-th checkbox because initList added them in pickerList order.
     */
    fun getUpdatedPickerList(): List<PickerListElement> {
        pickerList.forEachIndexed { index, pickerListElement ->
            pickerListElement.isChecked = getPreferenceList()[index].isChecked
        }

        return pickerList
    }

    fun isAny(): Boolean = switchAny.isChecked

    /**
     * Rebuilt on every call and filtered to CheckBoxPreference, so any other preference in the
     * category does not shift the indices.
     */
    private fun getPreferenceList(): ArrayList<CheckBoxPreference> = ArrayList<CheckBoxPreference>().apply {
        for (index in 0 until listPreferenceCategory.preferenceCount) {
            val preference = listPreferenceCategory.getPreference(index)
            if (preference is CheckBoxPreference) this.add(preference)
        }
    }

    private fun getPickedCount(): Int = getPreferenceList().count { it.isChecked }

    override fun onResume() {
        super.onResume()
        updateListShowHide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the constructor's divider height once the view exists.
        setDividerHeight(dividerHeight)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_picker)
        initPreferenceLayout()
    }

    private fun initPreferenceLayout() {
        switchAny.isVisible = isNeedShowSwitch
        selectAll.isVisible = isNeedShowSelectAll
        deselectAll.isVisible = isNeedShowDeselectAll

        initPreferenceListeners()
        initList()

        // Setting the switch here does not run its click listener, so list visibility is applied
        // later through onResume.
        switchAny.isChecked = switchAnyEnable
    }

    private fun initPreferenceListeners() {
        switchAny.setOnPreferenceClickListener {
            updateListShowHide()
            true
        }

        selectAll.setOnPreferenceClickListener {
            setAllPickerTo(true)
            true
        }

        deselectAll.setOnPreferenceClickListener {
            setAllPickerTo(false)
            true
        }
    }

    private fun initList() {
        pickerList.forEach {
            val preference = CheckBoxPreference(requireActivity()).apply {
                title = it.key
                summary = it.value
                isPersistent = false

                isChecked = it.isChecked

                if (atLeastOnePicked) {
                    // Refuse to uncheck the last checked item
                    setOnPreferenceChangeListener { _, newValue ->
                        if (!(newValue as Boolean)) {
                            // Returning false rejects the change: with two boxes checked the count
                            // is 2 and unchecking proceeds, with one checked it is refused.
                            getPickedCount() > 1
                        } else true
                    }
                }
            }

            listPreferenceCategory.addPreference(preference)
        }
    }

    /**
     * Switch on hides the list and clears the boxes; switch off shows it and, if nothing is picked
     * while atLeastOnePicked holds, checks the first box.
     */
    private fun updateListShowHide() {
        listPreferenceCategory.isVisible = !switchAny.isChecked

        if (switchAny.isChecked) setAllPickerTo(false) else {
            if (atLeastOnePicked && getPickedCount() == 0) {
                getPreferenceList().first().isChecked = true
            }
        }
    }

    /**
     * With atLeastOnePicked, deselecting all of three boxes leaves [checked, unchecked,
     * unchecked]; for select-all the extra step changes nothing.
     */
    private fun setAllPickerTo(pick: Boolean) {
        getPreferenceList().forEach { it.isChecked = pick }

        if (atLeastOnePicked) {
            getPreferenceList().first().isChecked = true
        }
    }

    /**
     * These keys must match the ones in R.xml.pref_picker for the lazy lookups above to succeed.
     */
    companion object {
        private const val PREF_SWITCH_ANY = "switch_any"
        private const val PREF_LIST_SELECT_ALL = "layout_select_all"
        private const val PREF_LIST_DESELECT_ALL = "layout_deselect_all"
        private const val PREF_LIST_LAYOUT = "layout_list"
    }
}

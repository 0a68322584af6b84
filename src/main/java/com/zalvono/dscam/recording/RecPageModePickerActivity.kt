/*
 * Lets the user pick recording modes for the recording list filter and writes the picks back into
 * the shared RECLIST RecPageFilterModel when the screen closes. The mode list, picker elements and
 * picker fragment are all lazy, so getString runs only once the activity exists. pickerList is
 * mapped from modeList one to one, and finish relies on that same index order to copy each checked
 * state back.
 */
package com.zalvono.dscam.recording

import android.os.Bundle
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.ToolbarActivity
import com.zalvono.dscam.misc.Common
import com.zalvono.dscam.models.SourceFilterListModel

class RecPageModePickerActivity : ToolbarActivity() {

    private val recPageFilterModel by lazy {
        RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
    }

    private val modeList by lazy {
        recPageFilterModel.getRecModeList()
    }

    private val pickerList
            by lazy {
                modeList.map {
                    val str = getString(it.nameResId)
                    val modeName = when (it.recModeId) {
                        // Custom mode names fill a format argument, so API_REC_CUSTOM_2 gives the
                        // resource string formatted with 2.
                        Common.API_REC_CUSTOM_1 -> String.format(str, 1)
                        Common.API_REC_CUSTOM_2 -> String.format(str, 2)
                        else -> str
                    }
                    ListPickerPreferenceFragment.PickerListElement(
                        modeName,
                        it.isChecked()
                    )
                }
            }

    private val listPickerFragment
            by lazy {
                ListPickerPreferenceFragment(
                    pickerList,
                    switchAnyEnable = recPageFilterModel.isAnyRecMode(),
                    atLeastOnePicked = true
                )
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        setToolBar(R.id.toolbar)
        setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.str_recording_mode)

        supportFragmentManager.beginTransaction().replace(R.id.container, listPickerFragment)
            .commit()
    }

    override fun finish() {
        // Picks are saved on every finish, so leaving the screen commits them with no separate
        // confirm step.
        recPageFilterModel.setAnyRecMode(listPickerFragment.isAny())

        // The index works because the updated list keeps the order and size of pickerList, which
        // was built from modeList.
        listPickerFragment.getUpdatedPickerList().forEachIndexed { index, pickerElement ->
            modeList[index].setChecked(pickerElement.isChecked)
        }

        super.finish()
    }
}

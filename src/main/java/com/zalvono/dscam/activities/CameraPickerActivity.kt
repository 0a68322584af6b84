/*
 * Lets the user pick which cameras with playback privilege the RECLIST filter includes. It lazily
 * takes the filtered camera list from the filter model and turns each camera into a picker row
 * holding its name and checked state. These rows are shown in a list picker fragment. On finish it
 * writes the fragment's any-camera flag and each row's checked state back onto the model's
 * cameras.
 */
package com.zalvono.dscam.activities

import android.os.Bundle
import com.zalvono.dscam.R
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.SourceFilterListModel
import com.zalvono.dscam.recording.ListPickerPreferenceFragment
import com.zalvono.dscam.recording.RecPageFilterModel
import com.zalvono.svslib.core.define.CamDefine

class CameraPickerActivity : ToolbarActivity() {

    private val recPageFilterModel by lazy { RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST) }
    private val cameraList: List<CamModel> by lazy { recPageFilterModel.getFilteredCameraList(CamDefine.CamPrivilege.PLAYBACK)}
    private val pickerList by lazy { cameraList.map { element -> ListPickerPreferenceFragment.PickerListElement(element.name, element.isChecked) } }
    private val listPickerFragment by lazy { ListPickerPreferenceFragment(pickerList, true, recPageFilterModel.isAnyCamera, false, false, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        setToolBar(R.id.toolbar)
        setDisplayHomeAsUpEnabled(true)
        setTitle(getString(R.string.str_camera))
        supportFragmentManager.beginTransaction().replace(R.id.container, listPickerFragment).commit()
    }

    /* picker list => camera list */
    override fun finish() {
        recPageFilterModel.isAnyCamera = listPickerFragment.isAny()
        // Rows map back to cameras by index, so this relies on the picker list keeping the camera
        // list's order and length.
        listPickerFragment.getUpdatedPickerList().forEachIndexed { index, it -> cameraList[index].isChecked = it.isChecked }
        super.finish()
    }
}

/*
 * A popup listing cameras by name that hands the last chosen camera to the callback when it is
 * dismissed.
 */
package com.zalvono.dscam.widgets

import android.app.Activity
import com.zalvono.dscam.models.CamModel
import com.zalvono.svslib.core.define.TagName

class FloatingPlayerSelectCameraWindow(context: Activity, val camList: List<CamModel>, val callback: (camModel: CamModel) -> Unit) : BaseAnimaPopupWindow(context), TagName {

    /**
     * Starts at the first camera, so closing without a pick still reports it; an empty list leaves
     * it null and no callback runs.
     */
    var selectedCamModel: CamModel? = camList.firstOrNull()

    init {
        camList.forEach {
            addMenuListOption(desc = it.name) { _ ->
                selectCam(it)
            }
        }
    }

    private fun selectCam(camModel: CamModel) {
        selectedCamModel = camModel
        dismiss()
    }

    /**
     * The callback runs on every dismissal, whether through selectCam() or by closing the popup.
     */
    override fun onDismiss() {
        super.onDismiss()
        selectedCamModel?.also {
            callback(it)
        }

    }

}

/*
 * Keeps the motion detection area being edited for one camera. initData parses the area from the
 * incoming bundle. getEditResult returns the area as a string in an Intent, and save sends that
 * string to the server. Two observers link the model to the area: one copies the group edit mode
 * onto it, the other marks the model dirty on any selection change. isChanged reports that flag
 * together with the base model's state.
 */
package com.zalvono.dscam.cameraedit.detection

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zalvono.dscam.cameraedit.CamEditGroupBaseViewModel
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.synoplayer.overlay.MotionDetectionArea
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamMDSaveParam
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.ui.bind.RestorableLiveData

class CamMotionDetectionEditZoneViewModel (application: Application) : CamEditGroupBaseViewModel(application) {
    private val areaField = MutableLiveData<MotionDetectionArea>()
    private var isDirty = false
    override val fieldList = listOf<RestorableLiveData<*>>()
    val observeArea get() = areaField::observe

    private fun setDirty(value : Boolean) {
        dirtyField.value = value
        isDirty = value
    }

    init {
        // observeForever has no lifecycle owner, so this lasts as long as the model. A mode change
        // that comes before initData does nothing, because the area is still null.
        groupEditModeField.observeForever {
            areaField.value?.groupEditMode = it
        }

        // Every new area value gets its own listener, so a selection change on whichever area is
        // current calls setDirty.
        areaField.observeForever {
            it.onSelectChangeListener = {
                setDirty(true)
            }
        }
    }

    fun getEditResult(): Intent {
        val intent = Intent()
        intent.putExtra("motion_detection_area", getAreaParam())
        return intent
    }

    // Without an area, every cell is selected: one 'f' hex digit per four matrix cells.
    private fun getAreaParam() = areaField.value?.getAreaParam() ?: "".padStart(
        (camDetectMatrix.width * camDetectMatrix.height) / 4 , 'f')

    /**
     * True after any selection change since load, even if the cells were later set back to how
     * they were.
     */
    override fun isChanged() = isDirty || super.isChanged()

    override fun initData(camModel : CamModel,
                          bundle : Bundle,
                          callBack : ((Bundle) -> Unit)?) {
        camDetectMatrix.let {
            val width = it.width
            val height = it.height
            // A missing key gives an empty string, which is then parsed against the detection
            // matrix width and height.
            val originAreaData = bundle.getString("motion_detection_area", "")
            val originArea = MotionDetectionArea.parseArea(originAreaData!!, width, height)
            originArea.needShowGrid = true
            originArea.isFocus = true
            areaField.value = originArea
        }

        super.initData(camModel, bundle, callBack)
    }

    // Returns false when the save fails, so the caller stays on the page.
    suspend fun save(): Boolean {
        camModel?.also { cam ->
            val response = SVSCamApiManager.query<Any>(SVSCamApiBehavior.SAVE_MOTION_DETECTION_SETTING,
                SVSCamMDSaveParam(cam.id, getAreaParam()))
            // Success only when the response holds a BasicVo that reports success. Any other
            // response type counts as a failure.
            return ((response as ApiResponse).response as? BasicVo)?.isSuccess == true
        }
        // With no camera model nothing is sent, and the call still reports success.
        return true
    }
}

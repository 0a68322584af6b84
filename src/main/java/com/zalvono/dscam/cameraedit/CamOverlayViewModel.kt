/*
 * Mirrors a camera model's on-screen-display settings in restorable live fields and sends each
 * change back to the camera. applyFields copies the model into the fields. The observers set up in
 * init compare each new field value with the model; when they differ, they write it into the model
 * and upload an OSD save param. Format options form a bitmask edited with add and remove. A String
 * extension limits OSD text length, counting wide characters double.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamOSDSaveParam
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField

class CamOverlayViewModel(application: Application) : CamAdjustBaseViewModel(application) {
    private val osdTextField = RestorableLiveData("")
    private val osdPositionField = RestorableLiveData(CamEditDefine.OsdPosition.BOTTOM_LEFT)
    private val osdFormatField = RestorableLiveData(0)
    private val osdDateFormatField = RestorableLiveData(0)
    private val osdTimeFormatField = RestorableLiveData(0)

    /**
     * Kotlin binds the infix and tighter than !=, so this masks first and then compares with zero.
     */
    val isOsdTextEnabled: Boolean
        get() = osdFormatField.value!! and CamEditDefine.OsdFormatFlags.FORMAT_FLAG_TEXT.value != 0

    /**
     * True if either the time or the date bit is set, so a format with only the date bit counts as
     * enabled.
     */
    val isOsdTimeEnabled: Boolean
        get() = osdFormatField.value!! and
                (CamEditDefine.OsdFormatFlags.FORMAT_FLAG_TIME.value or
                        CamEditDefine.OsdFormatFlags.FORMAT_FLAG_DATE.value) != 0

    val observeOsdTextField get() = osdTextField::observe
    val observeOsdPosition get() = osdPositionField::observe
    val observeOsdFormat get() = osdFormatField::observe
    val observeOsdDateFormat get() = osdDateFormatField::observe
    val observeOsdTimeFormat get() = osdTimeFormatField::observe

    override val fieldList: List<RestorableLiveData<*>> get() = listOf(
        osdTextField,
        osdPositionField,
        osdFormatField,
        osdDateFormatField,
        osdTimeFormatField,
    )

    init {
        // Comparing with the model keeps applyFields from triggering uploads, since the copied
        // values already equal the model; with no camModel, changes are ignored.
        osdPositionField.observeForever { value ->
            camModel?.let { model: CamModel ->
                if (value != CamEditDefine.OsdPosition.get(model.osdPosition)) {
                    // The model keeps the position as an enum ordinal, which OsdPosition.get maps
                    // back.
                    model.osdPosition = value.ordinal
                    uploadCamSettings(SVSCamOSDSaveParam(model))
                }
            }
        }
        osdTextField.observeForever { value ->
            camModel?.let { model: CamModel ->
                if (value != model.osdText) {
                    model.osdText = value
                    uploadCamSettings(SVSCamOSDSaveParam(model))
                }
            }
        }
        osdFormatField.observeForever { value ->
            camModel?.let { model: CamModel ->
                if (value != model.osdFormat) {
                    model.osdFormat = value
                    uploadCamSettings(SVSCamOSDSaveParam(model))
                }
            }
        }
        osdDateFormatField.observeForever { value ->
            camModel?.let { model: CamModel ->
                if (value != model.osdDateFormat) {
                    model.osdDateFormat = value
                    uploadCamSettings(SVSCamOSDSaveParam(model))
                }
            }
        }
        osdTimeFormatField.observeForever { value ->
            camModel?.let { model: CamModel ->
                if (value != model.osdTimeFormat) {
                    model.osdTimeFormat = value
                    uploadCamSettings(SVSCamOSDSaveParam(model))
                }
            }
        }
    }

    override fun applyFields() {
        camModel?.let {
            osdTextField.value = it.osdText
            osdPositionField.value = CamEditDefine.OsdPosition.get(it.osdPosition)
            osdFormatField.value = it.osdFormat
            osdDateFormatField.value = it.osdDateFormat
            osdTimeFormatField.value = it.osdTimeFormat
        }
        super.applyFields()
    }

    /**
     * Restored values pass through the observers like any edit, and the method then waits for the
     * saving job.
     */
    suspend fun reset() {
        restoreFields()
        joinSavingJob()
    }

    fun addOsdFormatFlag(osdFormatFlag: Int) {
        // Setting a bit: 0b01 or 0b10 gives 0b11; the value is never null because the field starts
        // at 0.
        osdFormatField.value = osdFormatField.value!! or osdFormatFlag
    }

    fun removeOsdFormatFlag(osdFormatFlag: Int) {
        // Clearing a bit: 0b11 and inv(0b10) gives 0b01.
        osdFormatField.value = osdFormatField.value!! and (osdFormatFlag.inv())
    }

    fun updateOsdText(osdText: String) = updateField(osdTextField, osdText)

    fun updateOsdPosition(osdPosition: CamEditDefine.OsdPosition) = updateField(osdPositionField, osdPosition)

    fun updateOsdDateFormat(osdDateFormat: Int) = updateField(osdDateFormatField, osdDateFormat)

    fun updateOsdTimeFormat(osdTimeFormat: Int) = updateField(osdTimeFormatField, osdTimeFormat)
}

// Non-ASCII characters count as two; the total may not exceed 36.
fun String.isValidOsdText(): Boolean {
    var len = 0
    forEach {
        // Counts UTF-16 chars, so a character stored as a surrogate pair adds 4; "ab" plus one
        // non-ASCII char totals 4.
        len += if (it > 127.toChar()) 2 else 1
    }
    return len <= 36
}

/*
 * Keeps the camera's mirror, flip, rotation, adjusting and privacy-mask state in restorable fields
 * and pushes each user change into the shared camModel and up through uploadCamSettings.
 * applyFields copies camModel into the fields, and the observers registered in init react to field
 * changes. When the privacy mask source is SVS, each geometry change also transforms the stored
 * mask regions so they keep their place in the turned image. The mask is then uploaded together
 * with the geometry flag.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import com.zalvono.dscam.camera.edit.privacymask.EditPrivacyMaskInterface
import com.zalvono.dscam.cameraedit.CamEditDefine.PrivacyMaskMode
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamSaveOptParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.model.AbsCamModel.PrivacyMaskRegion
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.update
import com.zalvono.svslib.ui.utils.updateField

class CamAdjustViewModel(application: Application)
    : CamAdjustBaseViewModel(application), EditPrivacyMaskInterface {

    val observeIsMirror get() = isMirrorField::observe
    private val isMirrorField = RestorableLiveData(false)

    val observeIsFlip get() = isFlipField::observe
    private val isFlipField = RestorableLiveData(false)

    /**
     * Rotation is stored as a quarter-turn count from 0 to 3, as the modulo-4 arithmetic in the
     * rotate methods keeps it.
     */
    private val rotationField = RestorableLiveData(0)
    fun getRotation(): Int = rotationField.value ?: 0

    val observeCamAdjusting get() = isCamAdjustingField::observe
    private val isCamAdjustingField = RestorableLiveData(false)

    val observePrivacyMaskMode get() = privacyMaskModeField::observe
    private val privacyMaskModeField = RestorableLiveData<PrivacyMaskMode?>(null)

    private val privacyMaskEditField = RestorableLiveData(0)

    /**
     * All six restorable fields are handed to the base class through this override.
     */
    override val fieldList: List<RestorableLiveData<*>> = listOf(
            isMirrorField,
            isFlipField,
            rotationField,
            isCamAdjustingField,
            privacyMaskModeField,
            privacyMaskEditField
    )
    override val dirtyField = MediatorLiveData(false)

    init {
        // Observers are registered forever in init, so they outlive any view. Each one returns
        // early while camModel is still null.
        isMirrorField.observeForever {
            val camModel = camModel ?: return@observeForever
            // Comparing with the model keeps applyFields from causing a re-upload. Setting the
            // field to the model's own value leaves nothing to change here.
            if (it != camModel.isMirror) {
                camModel.isMirror = it
                if (camModel.privacyMaskSource == CamDefine.PrivacyMaskSource.SVS) {
                    // With a 90/270 degree rotation the mask is transformed along the other axis
                    camModel.privacyMaskRegions = camModel.privacyMaskRegions.map {
                        PrivacyMaskRegion(when (camModel.rotation) {
                            0, 2 -> it.points.transformMirror()
                            else -> it.points.transformFlip()
                        })
                    }
                    uploadCamSettings(SVSCamSaveOptParam(camModel,
                            CamDefine.CamParamCheckFlag.VIDEO_MIRROR,
                            CamDefine.CamParamCheckFlag.PRIVACY_MASK))
                    privacyMaskEditField.update()
                } else {
                    uploadCamSettings(SVSCamSaveOptParam(camModel,
                            CamDefine.CamParamCheckFlag.VIDEO_MIRROR))
                }
            }
        }

        // This mirrors the observer above with the axes swapped. At rotation 0 or 2 a flip uses
        // transformFlip, while at 1 or 3 it uses transformMirror.
        isFlipField.observeForever {
            val camModel = camModel ?: return@observeForever
            if (it != camModel.isFlip) {
                camModel.isFlip = it
                if (camModel.privacyMaskSource == CamDefine.PrivacyMaskSource.SVS) {
                    camModel.privacyMaskRegions = camModel.privacyMaskRegions.map {
                        PrivacyMaskRegion(when (camModel.rotation) {
                            0, 2 -> it.points.transformFlip()
                            else -> it.points.transformMirror()
                        })
                    }
                    uploadCamSettings(SVSCamSaveOptParam(camModel,
                            CamDefine.CamParamCheckFlag.VIDEO_FLIP,
                            CamDefine.CamParamCheckFlag.PRIVACY_MASK))
                    privacyMaskEditField.update()
                } else {
                    uploadCamSettings(SVSCamSaveOptParam(camModel,
                            CamDefine.CamParamCheckFlag.VIDEO_FLIP))
                }
            }
        }

        rotationField.observeForever {
            val camModel = camModel ?: return@observeForever
            if (it == camModel.rotation) {
                return@observeForever
            }
            // The delta must be taken before camModel.rotation is overwritten. For example, a
            // clockwise turn from 3 to 0 gives a delta of -3, and a turn from 1 to 2 gives 1.
            val rotationDelta = it - camModel.rotation
            camModel.rotation = it
            if (camModel.privacyMaskSource == CamDefine.PrivacyMaskSource.SVS) {
                camModel.privacyMaskRegions = camModel.privacyMaskRegions.map {
                    PrivacyMaskRegion(it.points.transformWithRotation(rotationDelta))
                }
                uploadCamSettings(SVSCamSaveOptParam(camModel,
                        CamDefine.CamParamCheckFlag.VIDEO_ROTATE,
                        CamDefine.CamParamCheckFlag.PRIVACY_MASK))
            } else {
                uploadCamSettings(SVSCamSaveOptParam(camModel,
                        CamDefine.CamParamCheckFlag.VIDEO_ROTATE))
            }
        }
    }

    /**
     * Settings are fetched before the base resume handling runs.
     */
    override suspend fun onResumeLoad(isFirstResumeLoad: Boolean) {
        fetchCamSettings()
        super.onResumeLoad(isFirstResumeLoad)
    }

    override fun applyFields() {
        camModel?.let {
            isMirrorField.value = it.isMirror
            isFlipField.value = it.isFlip
            rotationField.value = it.rotation
            // The mode is null when the mask is disabled or its source is null. Otherwise it is
            // looked up from the source.
            privacyMaskModeField.value = if (it.isPrivacyMaskEnabled)
                it.privacyMaskSource?.let {
                    PrivacyMaskMode.get(it)
                }
            else null
        }
        // The base applyFields runs only after this class's fields hold the model values.
        super.applyFields()
    }

    /**
     * The non-null assertions hold because both fields start as false.
     */
    fun inverseMirror() = updateField(isMirrorField, !isMirrorField.value!!)
    fun inverseFlip() = updateField(isFlipField, !isFlipField.value!!)
    /**
     * For example, a clockwise turn from 3 wraps to 0, which the rotation observer then turns into
     * a delta of -3.
     */
    fun rotateClockwise() {
        rotationField.value = (getRotation() + 1) % 4
    }

    fun rotateAntiClockwise() {
        // Adding 3 instead of subtracting 1 keeps the result from going negative, so 0 becomes 3.
        rotationField.value = (getRotation() + 3) % 4
    }

    /**
     * Unlike the geometry fields, this field has no observer in init, so it uploads nothing.
     */
    fun updateCamAdjusting(isAdjusting : Boolean) {
        updateField(isCamAdjustingField, isAdjusting)
    }
}

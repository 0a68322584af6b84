/*
 * Serves as the base for the IVA task save requests. It starts from the camera id and owner DS id
 * pairs and appends blEditMode, enable and id. Subclass init blocks run after this initializer, so
 * any keys they append come after these three.
 */
package com.zalvono.dscam.webapi.param.iva

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam.CamParamKey
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam.DSParamKey
import com.zalvono.svslib.core.util.SVSApiParam

/**
 * The defaults are dsId 0, enabled and edit mode. Only the intrusion request can pass isEditMode
 * as false, which it does for a new task.
 */
abstract class SVSIVASaveParam(
        dsId: Int = 0,
        camId: Int,
        taskId: Int,
        isEnable: Boolean = true,
        protected val isEditMode: Boolean = true) : SVSCamSimpleIdParam(dsId, camId, idKey = CamParamKey.CAMERA_ID, dsIdKey = DSParamKey.OWNER_DS_ID) {

    companion object {
        private const val EditMode = "blEditMode"
        private const val Enable = "enable"
        private const val ID = "id"
    }

    override val pairs = super.pairs.also {
        it.add(SVSApiParam(EditMode, isEditMode))
        it.add(SVSApiParam(Enable, isEnable))
        it.add(SVSApiParam(ID, taskId))
    }
}

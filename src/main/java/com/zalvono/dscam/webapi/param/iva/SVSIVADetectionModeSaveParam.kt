/*
 * Builds an IVA task save request in edit mode that carries only the chosen detection modes,
 * converted by getDVASmartTagCategoryMask into one value under det_fg_obj.
 */
package com.zalvono.dscam.webapi.param.iva

import com.zalvono.dscam.cameraedit.CamEditDefine.SmartDetectionMode

class SVSIVADetectionModeSaveParam(
        dsId: Int,
        camId: Int,
        taskId: Int,
        detectionModes: Set<SmartDetectionMode>): SVSIVASaveParam(dsId, camId, taskId) {

    init {
        appendParam(detectionModes, "det_fg_obj", { SmartDetectionMode.getDVASmartTagCategoryMask(it) })
    }
}

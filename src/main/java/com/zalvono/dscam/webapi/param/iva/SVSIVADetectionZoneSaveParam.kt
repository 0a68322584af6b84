/*
 * Builds an IVA task save request in edit mode from optional region settings: type, region string
 * and count.
 */
package com.zalvono.dscam.webapi.param.iva

import com.zalvono.svslib.core.define.SVSDVADefine.DVARegionType

class SVSIVADetectionZoneSaveParam(
        dsId: Int,
        camId: Int,
        taskId: Int,
        regionType: DVARegionType? = null,
        region: String? = null,
        regionCount: Int? = null): SVSIVASaveParam(dsId, camId, taskId) {

    init {
        // Sends the enum ordinal, so reordering DVARegionType constants changes the number sent.
        appendParam(regionType, "region_type", { it.ordinal })
        appendParam(region, "det_region")
        appendParam(regionCount, "det_region_cnt")
    }
}

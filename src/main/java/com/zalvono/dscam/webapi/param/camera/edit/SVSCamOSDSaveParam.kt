/*
 * Saves only the OSD timestamp group, plus the time server that the base always adds.
 */
package com.zalvono.dscam.webapi.param.camera.edit

import com.zalvono.dscam.models.CamModel
import com.zalvono.svslib.core.define.CamDefine.CamParamCheckFlag

class SVSCamOSDSaveParam (camModel: CamModel)
    : SVSCamSaveOptParam(camModel, CamParamCheckFlag.OSD_TIMESTAMP)

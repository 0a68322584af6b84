package com.zalvono.dscam.webapi.param.camera.edit

import com.zalvono.dscam.models.CamModel
import com.zalvono.svslib.core.define.CamDefine.CamParamCheckFlag

/**
 * Set privacy mask
 */
class SVSCamPrivacyMaskSaveParam (camModel: CamModel)
    : SVSCamSaveOptParam(camModel, CamParamCheckFlag.PRIVACY_MASK)

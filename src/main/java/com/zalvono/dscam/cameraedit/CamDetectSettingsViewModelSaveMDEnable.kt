/*
 * Sends one camera's motion detection on or off setting to the camera API and reads the success
 * flag from the reply.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamMDSaveParam
import com.zalvono.svslib.core.vos.BasicVo

/**
 * A null response leaves the result null through the safe cast and safe call instead of throwing.
 */
internal suspend fun CamDetectSettingsViewModel.saveMDEnable(camId: Int, isEnable: Boolean) {
    (SVSCamApiManager.query<BasicVo>(
        SVSCamApiBehavior.SAVE_MOTION_DETECTION_SETTING,
        SVSCamMDSaveParam(camId, isEnable)
    ).response as BasicVo?)?.isSuccess
}

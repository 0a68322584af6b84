/*
 * Sends one camera's tampering detection on or off setting to the camera API and reads the success
 * flag from the reply, tolerating a null response.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamTDSaveParam
import com.zalvono.svslib.core.vos.BasicVo

internal suspend fun CamDetectSettingsViewModel.saveTDEnable(camId: Int, isEnable: Boolean) {
    (SVSCamApiManager.query<BasicVo>(
        SVSCamApiBehavior.SAVE_TAMPERING_DETECTION_SETTING,
        SVSCamTDSaveParam(camId, isEnable)
    ).response as BasicVo?)?.isSuccess
}

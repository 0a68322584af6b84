/*
 * Sends the SAVE_AUDIO_DETECTION_SETTING request for one camera id and enable flag through
 * SVSCamApiManager, suspending until the query returns.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamADSaveParam
import com.zalvono.svslib.core.vos.BasicVo

@Suppress("unused")
internal class SaveADEnable(
    private val camId: Int,
    private val isEnable: Boolean
) {
    suspend operator fun invoke() {
        // A null response passes the cast as null, while a reply of another type would throw
        // ClassCastException.
        val response = SVSCamApiManager.query<BasicVo>(
            SVSCamApiBehavior.SAVE_AUDIO_DETECTION_SETTING,
            SVSCamADSaveParam(camId, isEnable)
        ).response as BasicVo?
        response?.isSuccess
    }
}

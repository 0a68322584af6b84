/*
 * Models a save response whose data reports a camera id and whether the save succeeded.
 */
package com.zalvono.dscam.vos.svswebapi.camera.edit

import com.zalvono.svslib.core.vos.BasicVo

class SVSCamSaveOptParamVo(val data: CamInfoVo) : BasicVo() {

    class CamInfoVo(
            val id: Int,
            val success: Boolean
    )
}

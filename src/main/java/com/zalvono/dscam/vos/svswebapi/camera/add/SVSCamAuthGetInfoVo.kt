/*
 * Models a camera authentication check with an overall verifyStatus and camVerifyCount, plus
 * per-entry results carrying name, result code, tmpId, an image string and an errInfo code that
 * may be null.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.zalvono.svslib.core.vos.BasicVo

class SVSCamAuthGetInfoVo(val data: SVSCamAuthGetInfoVos) : BasicVo() {
    class SVSCamAuthGetInfoVos(val camVerifyCount: Int, val resultList: List<SVSCamAuthResultVo>,
            val verifyStatus: Boolean) {
        class SVSCamAuthResultVo(val errInfo: SVSCamAuthErrInfoVo?, val name: String,
                val result: Int, val tmpId: Int, val strImg: String) {
            class SVSCamAuthErrInfoVo(val code: Int)
        }
    }
}

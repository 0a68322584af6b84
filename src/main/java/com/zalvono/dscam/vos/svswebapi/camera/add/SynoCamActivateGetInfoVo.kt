/*
 * Models a list of per-camera outcomes, each with a name, integer result, tmpId, image string and
 * a nullable errInfo code. An overall count and status flag sit alongside the list.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.zalvono.svslib.core.vos.BasicVo

class SynoCamActivateGetInfoVo(
    val data: SVSCamActivateGetInfoVos
) : BasicVo() {
    class SVSCamActivateGetInfoVos(
        val camActivateCount: Int,
        val resultList: List<SVSCamActivateResultVo>,
        val activateStatus: Boolean
    ) {
        class SVSCamActivateResultVo(
            val errInfo: SVSCamActivateErrInfoVo?,
            val name: String,
            val result: Int,
            val tmpId: Int,
            val strImg: String
        ) {
            class SVSCamActivateErrInfoVo(val code: Int)
        }
    }
}

/*
 * Holds the save-completion payload, with untyped camera entries and a Float keyUsedCnt.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.zalvono.svslib.core.vos.BasicVo

class SVSCamSaveDoneVo(val data: DoneVo) : BasicVo() {
    class DoneVo(val camera: List<Any>, val keyUsedCnt: Float) {

    }
}

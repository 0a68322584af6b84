/*
 * Wraps a save progress report that carries a single Int progress value.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.zalvono.svslib.core.vos.BasicVo

class SVSCamSaveProgressVo(val data: ProgressVo) : BasicVo() {
    class ProgressVo(val progress: Int) {

    }
}

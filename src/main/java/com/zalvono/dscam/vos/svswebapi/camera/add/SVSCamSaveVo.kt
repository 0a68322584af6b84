/*
 * Wraps a save response whose data carries a single Int pid.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.zalvono.svslib.core.vos.BasicVo

class SVSCamSaveVo(val data: PidVo) : BasicVo() {
    class PidVo(val pid: Int)
}

/*
 * Same shape as the search-start wrapper: one integer pid under data.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.zalvono.svslib.core.vos.BasicVo

class SynoCamAddStartVo(
    val data: PidVo
) : BasicVo() {
    class PidVo(val pid: Int)
}

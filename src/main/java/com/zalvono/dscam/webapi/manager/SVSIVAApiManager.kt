/*
 * Dispatches the three IVA behaviors to their tasks, each built from the param type its branch
 * expects. Safe casts make a mismatched param return null instead of throwing. The third type
 * argument is bounded by a non-null BasicVo, unlike the nullable bound in the camera manager.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.iva.SVSIVAEnableTask
import com.zalvono.dscam.tasks.iva.SVSIVAListTask
import com.zalvono.dscam.tasks.iva.SVSIVASaveTask
import com.zalvono.dscam.webapi.SVSIVAApiBehavior
import com.zalvono.dscam.webapi.param.camera.edit.SVSIVAGetInfoParam
import com.zalvono.dscam.webapi.param.iva.SVSIVAEnableParam
import com.zalvono.dscam.webapi.param.iva.SVSIVASaveParam
import com.zalvono.svslib.core.vos.BasicVo

object SVSIVAApiManager : WebApiManagerProtocol<SVSIVAApiBehavior> {

    override fun getTask(behavior: SVSIVAApiBehavior, param: ApiParam): NetworkTask<Any, Any, out BasicVo>? {
        return when (behavior) {
            SVSIVAApiBehavior.GET_IVA_TASK -> {
                (param as? SVSIVAGetInfoParam)?.let {
                    // GET_IVA_TASK expects SVSIVAGetInfoParam, imported from the camera edit param
                    // package rather than the iva package the other two params come from.
                    return SVSIVAListTask(it)
                }
                return null
            }
            SVSIVAApiBehavior.ENABLE_IVA_TASK -> {
                (param as? SVSIVAEnableParam)?.let {
                    return SVSIVAEnableTask(it)
                }
                return null
            }
            SVSIVAApiBehavior.SAVE_IVA_TASK -> {
                (param as? SVSIVASaveParam)?.let {
                    return SVSIVASaveTask(it)
                }
                return null
            }
        }
    }
}

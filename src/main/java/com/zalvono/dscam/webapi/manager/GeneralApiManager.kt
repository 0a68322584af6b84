/*
 * Maps each SVSGeneralApiBehavior to a new task: three take no param, and SET_LOGIN_INFO needs an
 * SVSLoginInfoParam or yields null. Unlike CamAddApiManager, CmsApiManager and
 * EncryptionApiManager, the result type is bounded by out Any instead of BasicVo.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.GetSVSInfoTask
import com.zalvono.dscam.tasks.GetSessionDataTask
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.SVSAddOnsGetAppsStatusTask
import com.zalvono.dscam.tasks.SetLoginInfoTask
import com.zalvono.dscam.webapi.SVSGeneralApiBehavior
import com.zalvono.dscam.webapi.param.SVSLoginInfoParam

object GeneralApiManager : WebApiManagerProtocol<SVSGeneralApiBehavior> {
    @Suppress("UNCHECKED_CAST")
    override fun getTask(behavior: SVSGeneralApiBehavior, param: ApiParam): NetworkTask<Any, Any, out Any>? {
        return when (behavior) {
            SVSGeneralApiBehavior.ADDONS_GET_APPS_STATUS -> SVSAddOnsGetAppsStatusTask() as NetworkTask<Any, Any, out Any>
            SVSGeneralApiBehavior.GET_SVS_INFO -> GetSVSInfoTask() as NetworkTask<Any, Any, out Any>
            SVSGeneralApiBehavior.GET_SESSION -> GetSessionDataTask() as NetworkTask<Any, Any, out Any>
            SVSGeneralApiBehavior.SET_LOGIN_INFO -> {
                // With any other param class the task stays null, and the nullable cast hands that
                // null to the caller.
                val task: SetLoginInfoTask? = if (param is SVSLoginInfoParam) {
                    SetLoginInfoTask(param)
                } else null
                task as NetworkTask<Any, Any, out Any>?
            }
        }
    }
}

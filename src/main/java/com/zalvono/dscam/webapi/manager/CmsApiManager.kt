/*
 * Maps each SVSCmsApiBehavior to a newly built Cms task. None of the tasks take a parameter, so
 * param is ignored and, despite the nullable return type, the result is never null.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.cms.CmsGetInfoTask
import com.zalvono.dscam.tasks.cms.SrvCmsListTask
import com.zalvono.dscam.tasks.cms.SrvCmsSlavedsListLoadTask
import com.zalvono.dscam.webapi.SVSCmsApiBehavior
import com.zalvono.svslib.core.vos.BasicVo

object CmsApiManager : WebApiManagerProtocol<SVSCmsApiBehavior> {
    @Suppress("UNCHECKED_CAST")
    override fun getTask(behavior: SVSCmsApiBehavior, param: ApiParam): NetworkTask<Any, Any, out BasicVo>? {
        return when (behavior) {
            SVSCmsApiBehavior.GET_INFO -> CmsGetInfoTask() as NetworkTask<Any, Any, out BasicVo>
            SVSCmsApiBehavior.SLAVE_DS_LIST_LOAD -> SrvCmsSlavedsListLoadTask() as NetworkTask<Any, Any, out BasicVo>
            SVSCmsApiBehavior.LIST -> SrvCmsListTask() as NetworkTask<Any, Any, out BasicVo>
        }
    }
}

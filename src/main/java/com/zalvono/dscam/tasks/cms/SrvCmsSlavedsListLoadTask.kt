/*
 * Loads the slave server list through the Load method (version 1), asking for status through
 * blNeedStatus. On success, each entry is converted into a CmsModel and stored in CmsListModel by
 * id. Unlike the other CMS listing tasks, it sends a single request with no retry and raises any
 * error field as a WebApiException.
 */
package com.zalvono.dscam.tasks.cms

import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.models.CmsModel
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.net.svswebapi.ApiCmsSlavedsList
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.cms.SrvCmsSlavedsListVo
import com.zalvono.svslib.core.util.SVSApiParam

class SrvCmsSlavedsListLoadTask : NetworkTask<Any?, Any?, SrvCmsSlavedsListVo?>() {

    @Throws(java.lang.Exception::class)
    override fun doNetworkAction(): SrvCmsSlavedsListVo? {
        return fetchSlavedsListLoad()
    }

    @Throws(java.lang.Exception::class)
    private fun fetchSlavedsListLoad(): SrvCmsSlavedsListVo? {
        val slaveds = ApiCmsSlavedsList<SrvCmsSlavedsListVo>(SrvCmsSlavedsListVo::class.java)
        slaveds.setApiMethod("Load")
            .setApiVersion(1)
            .putParam(SVSApiParam("blNeedStatus", true))
        val resultVo: SrvCmsSlavedsListVo? = slaveds.call() as SrvCmsSlavedsListVo
        if (null != resultVo && null != resultVo.error) throw WebApiException.get(ApiCmsSlavedsList::class.java, slaveds.getErrorInfo(resultVo.error!!.code))
        return resultVo
    }

    override fun onPostSuccess(result: SrvCmsSlavedsListVo?) {
        super.onPostSuccess(result)
        parseSlavedsStatus(result)
    }

    private fun parseSlavedsStatus(slavedsListVo: SrvCmsSlavedsListVo?) {
        if (slavedsListVo == null || slavedsListVo.data == null) {
            return
        }
        // Maps ids to models in list order. A repeated id keeps its first position but takes the
        // later entry's values.
        val map: MutableMap<Int, CmsModel> = LinkedHashMap()
        val list = slavedsListVo.data.slavedsList
        for (slavedsServer in list) {
            map[slavedsServer.id] = createCmsModel(slavedsServer)
        }
        // The whole batch is handed over in a single putCmsMap call.
        CmsListModel.getInstance().putCmsMap(map)
    }

    /**
     * Besides the fields shared with the plain server list, this also copies slave mode, failover
     * status and RAM size.
     */
    private fun createCmsModel(cmsServer: SrvCmsSlavedsListVo.SlavedsVo): CmsModel {
        val cmsModel = CmsModel()
        cmsModel.setId(cmsServer.id)
        cmsModel.setName(cmsServer.name)
        cmsModel.setIp(cmsServer.ip)
        cmsModel.setEnable(cmsServer.isEnable)
        cmsModel.setStatus(cmsServer.status)
        cmsModel.setSlaveMode(cmsServer.slaveMode)
        cmsModel.setFailoverStatus(cmsServer.failoverStatus)
        // A RAM size of 0 means unknown
        if (0 == cmsServer.ramSize) {
            // Example: a reported ramSize of 0 is stored as -1, while a value such as 4096 is
            // copied unchanged.
            cmsModel.ramSize = -1
        } else {
            cmsModel.ramSize = cmsServer.ramSize
        }
        return cmsModel
    }
}

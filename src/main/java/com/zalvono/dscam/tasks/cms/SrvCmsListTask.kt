/*
 * Lists recording servers through ListCMS version 2, sending the offset and limit, and on success
 * stores them as CmsModel entries keyed by id in CmsListModel. The offset and limit are set with
 * the chainable setters before the task runs, because the request reads them when it is built. A
 * password-must-change error is raised at once. An empty reply is retried up to three times, and
 * any error left after that is raised as a WebApiException.
 */
package com.zalvono.dscam.tasks.cms

import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.models.CmsModel
import com.zalvono.dscam.net.DSMApiErrorInfo
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.net.svswebapi.ApiSrvDevice
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.cms.SrvCmsListVo
import com.zalvono.svslib.core.util.SVSApiParam

class SrvCmsListTask : NetworkTask<Any?, Any?, SrvCmsListVo?>() {

    private var mRetries = 0
    private var mOffset = 0
    /**
     * When setLimit is not called, each request asks for up to 100 servers.
     */
    private var mLimit = 100

    fun setOffset(offset: Int): SrvCmsListTask {
        this.mOffset = offset
        return this
    }

    fun setLimit(limit: Int): SrvCmsListTask {
        this.mLimit = limit
        return this
    }

    @Throws(java.lang.Exception::class)
    override fun doNetworkAction(): SrvCmsListVo? {
        return fetchApiCmsList()
    }

    override fun onPostSuccess(result: SrvCmsListVo?) {
        super.onPostSuccess(result)
        parseApiCmsList(result)
    }

    @Throws(Exception::class)
    private fun fetchApiCmsList(): SrvCmsListVo? {
        val device = ApiSrvDevice<SrvCmsListVo>(SrvCmsListVo::class.java)
        device.setApiMethod("ListCMS")
            .setApiVersion(2)
            .putParam(SVSApiParam(SZK_OFFSET, mOffset))
            .putParam(SVSApiParam(SZK_LIMIT, mLimit))
        var resultVo = device.call() as SrvCmsListVo?
        if (null != resultVo && null != resultVo.error
            && resultVo.error!!.code == DSMApiErrorInfo.WEBAPI_LDAP_ERR_PWD_MUST_CHANGE.errorCode
        ) {
            // This check comes before the retry, so a forced password change surfaces immediately
            // instead of being treated as an empty reply and requested again.
            throw WebApiException.get(ApiSrvDevice::class.java, DSMApiErrorInfo.WEBAPI_LDAP_ERR_PWD_MUST_CHANGE)
        }
        // Retry a limited number of times while the server returns no data
        if ((null == resultVo || resultVo.data == null) && 3 > mRetries) {
            // The retry count is a field shared by the nested calls, so the first call plus three
            // retries gives at most four requests.
            mRetries++
            resultVo = fetchApiCmsList()
        }
        if (null != resultVo && resultVo.error != null) throw WebApiException.get(ApiSrvDevice::class.java, device.getErrorInfo(resultVo.error!!.code))
        return resultVo!!
    }

    private fun parseApiCmsList(cmsListVo: SrvCmsListVo?) {
        if (cmsListVo == null || cmsListVo.data == null) {
            return
        }
        // The LinkedHashMap keeps insertion order: the host comes first, then the recording
        // servers in reply order. A server whose id matches an earlier entry replaces that entry's
        // value but keeps its position.
        val map: MutableMap<Int, CmsModel> = LinkedHashMap()
        val cmsData = cmsListVo.data
        if (null != cmsData.getHost()) {
            map[cmsData.getHost().getId()] = createCmsModel(cmsData.getHost())
        }
        if (null != cmsData.getRecServers()) {
            for (server in cmsData.getRecServers()) {
                map[server.getId()] = createCmsModel(server)
            }
        }
        CmsListModel.getInstance().putCmsMap(map)
    }

    private fun createCmsModel(cmsServer: SrvCmsListVo.CmsServer): CmsModel {
        val cmsModel = CmsModel()
        cmsModel.setId(cmsServer.getId())
        cmsModel.setName(cmsServer.getName())
        cmsModel.setIp(cmsServer.getIp())
        cmsModel.setEnable(cmsServer.isEnable())
        cmsModel.setStatus(cmsServer.getStatus())
        return cmsModel
    }

    companion object {
        private const val SZK_OFFSET = "offset"
        private const val SZK_LIMIT = "limit"
    }
}

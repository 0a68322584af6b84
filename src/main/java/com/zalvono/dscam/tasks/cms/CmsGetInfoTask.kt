/*
 * Fetches server info through the CMS GetInfo method (version 1) during the network step and
 * retries while the reply has no data. On success, the data payload is stored in the shared
 * CmsListModel singleton.
 */
package com.zalvono.dscam.tasks.cms

import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.net.svswebapi.ApiCms
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.cms.CmsGetInfoVo

class CmsGetInfoTask : NetworkTask<Any?, Any?, CmsGetInfoVo?>() {

    /**
     * Counts retries across the recursive calls of fetchCmsInfo. With RETRY_TIMES at 3, a task
     * instance sends at most four requests, because the count is only ever incremented.
     */
    private var mRetries = 0

    @Throws(Exception::class)
    override fun doNetworkAction(): CmsGetInfoVo? {
        return fetchCmsInfo()
    }

    @Throws(Exception::class)
    private fun fetchCmsInfo(): CmsGetInfoVo? {
        val cms = ApiCms<CmsGetInfoVo>(CmsGetInfoVo::class.java)
        cms.setApiMethod("GetInfo").setApiVersion(1)
        var resultVo = cms.call() as CmsGetInfoVo?
        // Retry a limited number of times while the server returns no data
        if ((null == resultVo || resultVo.data == null) && RETRY_TIMES > mRetries) {
            mRetries++
            resultVo = fetchCmsInfo()
        }
        // An error field that is still present after the retries is raised as a WebApiException,
        // built from the code looked up through this call's error info.
        if (null != resultVo && resultVo.error != null) throw WebApiException.get(ApiCms::class.java, cms.getErrorInfo(resultVo.error!!.code))
        return resultVo
    }

    override fun onPostSuccess(result: CmsGetInfoVo?) {
        super.onPostSuccess(result)
        parseCmsInfo(result)
    }

    private fun parseCmsInfo(infoVo: CmsGetInfoVo?) {
        if (infoVo == null || infoVo.data == null) return
        CmsListModel.getInstance().setCmsInfo(infoVo.data)
    }

    companion object {
        private const val RETRY_TIMES = 3
    }
}

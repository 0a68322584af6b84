/*
 * Sends a BatCheckQuota license call at version 1 with the param's pairs and returns the quotas
 * response after passing it to checkApiResultIsValid.
 */
package com.zalvono.dscam.tasks.license

import com.zalvono.dscam.net.svswebapi.ApiSrvLicense
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.license.SVSLicenseQuotasVo
import com.zalvono.dscam.webapi.param.camera.save.SVSCheckQuotaParam

/**
 * Checks license quotas.
 */
class SVSCheckQuotaTask(private val param: SVSCheckQuotaParam) : NetworkTask<Any?, Any?, SVSLicenseQuotasVo?>() {

    /**
     * The override returns a non-null type even though the task's declared result type is
     * nullable, which Kotlin allows because the narrower type still fits.
     */
    override fun doNetworkAction(): SVSLicenseQuotasVo {
        val apiSrvLicense: ApiSrvLicense<SVSLicenseQuotasVo> = ApiSrvLicense(SVSLicenseQuotasVo::class.java)
        apiSrvLicense.apiMethod = "BatCheckQuota"
        apiSrvLicense.apiVersion = 1
        apiSrvLicense.putParams(param.pairs)

        val response = apiSrvLicense.call()
        checkApiResultIsValid(apiSrvLicense, response)
        return response
    }
}

/*
 * Gson-mapped license quota response giving the license count available and needed, an optional
 * limit-error flag, and for each server in ServersList its counts before and after adding plus its
 * platform maximum.
 */
package com.zalvono.dscam.vos.svswebapi.license

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSLicenseQuotasVo(
        val data: QuotasVo
) : BasicVo() {

    data class QuotasVo (
            @SerializedName("ServersList")
            val serversList: List<ServerQuotaVo>,
            val licenseAvailable: Int,
            val licenseNeeded: Int,
            val licenseLimitError: Boolean?
    ) {

        data class ServerQuotaVo (
                val afterAdding: Int,
                val beforeAdding: Int,
                val dsId: Int,
                val platformMax: Int
        )
    }
}

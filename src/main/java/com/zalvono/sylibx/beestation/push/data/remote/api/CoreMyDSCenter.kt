/*
 * Builds the WebApi request for SYNO.Core.MyDSCenter at version 2 and by POST, whose result is
 * typed as MyDSCenterInfoModel.
 */
package com.zalvono.sylibx.beestation.push.data.remote.api

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.MyDSCenterInfoModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.Companion.HTTP_POST
import com.zalvono.sylibx.synowebapi.ktx.queries

object CoreMyDSCenter {
    private const val API = "SYNO.Core.MyDSCenter"
    private const val VERSION_2 = 2

    private const val METHOD_SET = "query"

    private const val KEY_MAIL = "mail"

    fun query(): WebApi<MyDSCenterInfoModel> {
        // The method passed is the constant holding "query", and the empty queries block adds no
        // parameters.
        return WebApi<MyDSCenterInfoModel>(API, METHOD_SET, VERSION_2, HTTP_POST, MyDSCenterInfoModel::class.java).queries {
        }
    }
}

/*
 * Builds the request for the list method of SYNO.BeeCam.Privilege. The request uses version 1, is
 * sent by POST and has no fields, and its reply is parsed into UserPrivilegeListModel.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.UserPrivilegeListModel
import com.zalvono.sylibx.synowebapi.data.WebApi

/**
 * Get the user privilege list.
 */
object BeeCamPrivilege {

    private const val API = "SYNO.BeeCam.Privilege"
    private const val METHOD_LIST = "list"

    private const val VERSION_1 = 1

    /**
     * Returns a new WebApi on each call; no user or filter field is sent.
     */
    fun list(): WebApi<UserPrivilegeListModel> {
        return WebApi(
            API,
            METHOD_LIST,
            VERSION_1,
            WebApi.HTTP_POST,
            UserPrivilegeListModel::class.java
        )
    }
}

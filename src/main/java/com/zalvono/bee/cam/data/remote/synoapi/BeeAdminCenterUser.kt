/*
 * Builds the request for the list method of the admin center user API. The request uses version 1,
 * is sent by POST and has no fields, and its reply is parsed into UserListModel.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.UserListModel
import com.zalvono.sylibx.synowebapi.data.WebApi

/**
 * Get BeeCam user information from server.
 */
object BeeAdminCenterUser {

    private const val API = "SYNO.BEE.AdminCenter.User"
    private const val METHOD_LIST = "list"

    private const val VERSION_1 = 1

    /**
     * Returns a new WebApi on each call; no filter or paging fields are added.
     */
    fun list(): WebApi<UserListModel> {
        return WebApi(
            API,
            METHOD_LIST,
            VERSION_1,
            WebApi.HTTP_POST,
            UserListModel::class.java
        )
    }
}

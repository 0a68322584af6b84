/*
 * Builds WebApi requests that list, invite, edit and delete users on one service name, all as POST
 * calls at version 1. Each method returns a new descriptor. Parameters are attached in the fields
 * builder as quoted values, and list sends none. set and delete declare their result as Any but
 * pass BaseVo as the reply class, while invite parses its reply into BeeAdminCenterUserInviteVo.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterUserInviteVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterUserListVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.base.BaseVo
import com.zalvono.sylibx.synowebapi.ktx.fields

object BeeAdminCenterUser {
    const val API = "SYNO.BEE.AdminCenter.User"
    private const val VERSION_1 = 1
    private const val METHOD_LIST = "list"
    private const val METHOD_SET = "set"
    private const val METHOD_DELETE = "delete"
    private const val METHOD_INVITE = "invite"

    // fields
    private const val FIELD_ID = "id"
    private const val FIELD_DESCRIPTION = "description"
    private const val FIELD_EMAIL = "email"
    private const val FIELD_LANGUAGE = "language"

    fun list(): WebApi<BeeAdminCenterUserListVo> {
        return WebApi(
            API,
            METHOD_LIST,
            VERSION_1,
            WebApi.HTTP_POST,
            BeeAdminCenterUserListVo::class.java
        )
    }

    /**
     * The argument is named inviteId, but it is sent under the same id key that delete and invite
     * use, next to the new description.
     */
    fun set(
        inviteId: String,
        description: String
    ): WebApi<Any> {
        return WebApi<Any>(
            API,
            METHOD_SET,
            VERSION_1,
            WebApi.HTTP_POST,
            BaseVo::class.java
        ).fields {
            FIELD_ID quoted inviteId
            FIELD_DESCRIPTION quoted description
        }
    }

    fun delete(
        id: String
    ): WebApi<Any> {
        return WebApi<Any>(
            API,
            METHOD_DELETE,
            VERSION_1,
            WebApi.HTTP_POST,
            BaseVo::class.java
        ).fields {
            FIELD_ID quoted id
        }
    }

    /**
     * Sends all four values as quoted fields in the order id, email, description, language. Empty
     * strings are passed on as given, because this method checks nothing.
     */
    fun invite(
        id: String,
        email: String,
        description: String,
        language: String
    ): WebApi<BeeAdminCenterUserInviteVo> {
        return WebApi(
            API,
            METHOD_INVITE,
            VERSION_1,
            WebApi.HTTP_POST,
            BeeAdminCenterUserInviteVo::class.java
        ).fields {
            FIELD_ID quoted id
            FIELD_EMAIL quoted email
            FIELD_DESCRIPTION quoted description
            FIELD_LANGUAGE quoted language
        }
    }
}

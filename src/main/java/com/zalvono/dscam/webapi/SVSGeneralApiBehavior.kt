/*
 * Lists the four requests GeneralApiManager.getTask maps; only SET_LOGIN_INFO needs a param.
 */
package com.zalvono.dscam.webapi

enum class SVSGeneralApiBehavior {
    ADDONS_GET_APPS_STATUS,
    GET_SVS_INFO,
    GET_SESSION,
    SET_LOGIN_INFO,
}

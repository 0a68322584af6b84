/*
 * Lists the three requests CmsApiManager.getTask turns into tasks that take no param.
 */
package com.zalvono.dscam.webapi

enum class SVSCmsApiBehavior {
    GET_INFO,
    SLAVE_DS_LIST_LOAD,
    LIST,
}

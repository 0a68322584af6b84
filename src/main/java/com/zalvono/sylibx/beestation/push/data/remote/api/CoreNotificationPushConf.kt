/*
 * Builds the version 1 POST request to SYNO.Core.Notification.Push.Conf that turns mobile push on
 * or off; the response is typed as Any.
 */
package com.zalvono.sylibx.beestation.push.data.remote.api

import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.Companion.HTTP_POST
import com.zalvono.sylibx.synowebapi.ktx.fields

object CoreNotificationPushConf {
    private const val API = "SYNO.Core.Notification.Push.Conf"
    private const val VERSION_1 = 1

    private const val METHOD_SET = "set"

    private const val KEY_MOBILE_ENABLE = "mobile_enable"

    fun set(enable: Boolean): WebApi<Any> {
        return WebApi<Any>(API, METHOD_SET, VERSION_1, HTTP_POST, Any::class.java).fields {
            // The Boolean goes in unchanged under mobile_enable.
            KEY_MOBILE_ENABLE to enable
        }
    }
}

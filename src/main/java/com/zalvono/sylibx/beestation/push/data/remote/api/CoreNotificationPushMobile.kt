/*
 * Builds version 3 POST requests to SYNO.Core.Notification.Push.Mobile for one event category.
 * sync returns an untyped result, and list reads the paired devices into PairedDeviceListModel.
 */
package com.zalvono.sylibx.beestation.push.data.remote.api

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.PairedDeviceListModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.Companion.HTTP_POST
import com.zalvono.sylibx.synowebapi.ktx.fields

object CoreNotificationPushMobile {
    /**
     * API and VERSION_3 are public, unlike the other constants, so code outside this object can
     * refer to them.
     */
    const val API = "SYNO.Core.Notification.Push.Mobile"
    const val VERSION_3 = 3

    private const val METHOD_SYNC = "sync"
    private const val METHOD_LIST = "list"

    private const val KEY_EVENT_CATEGORY = "event_category"

    fun sync(eventCategory: String): WebApi<Any> {
        return WebApi<Any>(API, METHOD_SYNC, VERSION_3, HTTP_POST, Any::class.java).fields {
            KEY_EVENT_CATEGORY to eventCategory
        }
    }

    fun list(eventCategory: String): WebApi<PairedDeviceListModel> {
        return WebApi<PairedDeviceListModel>(API, METHOD_LIST, VERSION_3, HTTP_POST, PairedDeviceListModel::class.java).fields {
            KEY_EVENT_CATEGORY to eventCategory
        }
    }
}

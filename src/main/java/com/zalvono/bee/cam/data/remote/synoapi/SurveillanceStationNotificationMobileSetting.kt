/*
 * Builds the two POST requests of the notification mobile-setting API: one sets a target id and
 * the other unpairs it. Both send the same single target_id field and differ only in their method
 * name.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object SurveillanceStationNotificationMobileSetting {

    private const val API = "SYNO.SurveillanceStation.Notification.MobileSetting"
    private const val VERSION_1 = 1

    private const val METHOD_SET_TARGET_ID = "SetTargetId"
    private const val METHOD_UNPAIR_TARGET_ID = "UnpairTargetId"


    private const val KEY_TARGET_ID = "target_id"

    /**
     * The response class is Any, so no specific model type is bound to the result of either call.
     */
    fun setTargetID(targetId: Int): WebApi<Any> {
        return WebApi(
                api = API,
                method = METHOD_SET_TARGET_ID,
                version = VERSION_1,
                requestMethod = WebApi.HTTP_POST,
                respClazz = Any::class.java
        ).fields {
            KEY_TARGET_ID to targetId
        }
    }

    fun unpairTargetID(targetId: Int): WebApi<Any> {
        return WebApi(
                api = API,
                method = METHOD_UNPAIR_TARGET_ID,
                version = VERSION_1,
                requestMethod = WebApi.HTTP_POST,
                respClazz = Any::class.java
        ).fields {
            KEY_TARGET_ID to targetId
        }
    }

}

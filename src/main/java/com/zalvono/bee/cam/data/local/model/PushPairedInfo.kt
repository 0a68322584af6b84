/*
 * Holds the device and register tokens, event category and target id paired for push on one serial
 * number and user. The companion gives the column names and a key built from both.
 */
package com.zalvono.bee.cam.data.local.model

import java.util.Objects

data class PushPairedInfo(val key: String,
                          val deviceToken: String,
                          val registerToken: String,
                          val sn: String,
                          val userId: String,
                          val eventCategory: String,
                          val targetId: Int) {
    companion object {
        const val KEY = "key"
        const val DEVICE_TOKEN = "device_token"
        const val REGISTER_TOKEN = "register_token"
        const val SERIAL_NUMBER = "sn"
        const val USER_ID = "user_id"
        const val EVENT_CATEGORY = "event_category"
        const val TARGET_ID = "target_id"

        fun generateKey(userId: String, sn: String): String {
            // Uses the same hash as PushEnableStatus.generateKey, so both records for one user and
            // serial number share a key value.
            return Objects.hash(userId, sn).toString()
        }
    }
}

/*
 * Records whether push is enabled for one device serial number and user, keyed by a hash of both.
 */
package com.zalvono.bee.cam.data.local.model

import java.util.Objects

data class PushEnableStatus(val key: String, val sn: String, val userId: String, val isEnable: Boolean) {
    companion object {
        const val KEY = "key"
        const val SERIAL_NUMBER = "sn"
        const val USER_ID = "user_id"
        const val IS_ENABLE = "is_enable"

        fun generateKey(userId: String, sn: String): String {
            // Argument order matters: hashing (userId, sn) generally gives a different key than
            // (sn, userId).
            return Objects.hash(userId, sn).toString()
        }
    }
}

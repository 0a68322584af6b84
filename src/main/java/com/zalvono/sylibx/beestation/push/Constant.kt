/*
 * Holds the default setting for push notification availability.
 */
package com.zalvono.sylibx.beestation.push

object Constant {
    /**
     * 推播通知是否可用的預設值；預設為 true（通知可用）。
     */
    const val DEFAULT_PUSH_NOTIFICATION_AVAILABLE = true
}

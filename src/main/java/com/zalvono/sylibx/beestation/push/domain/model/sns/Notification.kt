/*
 * Common contract for parsed push notifications, exposing only their message text.
 */
package com.zalvono.sylibx.beestation.push.domain.model.sns

interface Notification {
    val message: String
}

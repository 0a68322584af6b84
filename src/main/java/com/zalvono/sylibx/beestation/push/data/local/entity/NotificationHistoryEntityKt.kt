/*
 * Wraps a notification history model into a storable row for a given user. The JvmName gives Java
 * callers the class name NotificationHistoryEntityKt.
 */
@file:JvmName("NotificationHistoryEntityKt")

package com.zalvono.sylibx.beestation.push.data.local.entity

import com.zalvono.sylibx.beestation.push.data.remote.model.sns.NotificationHistoryModel

fun NotificationHistoryModel.toEntity(userID: String): NotificationHistoryEntity {
    return NotificationHistoryEntity(userID, this)
}

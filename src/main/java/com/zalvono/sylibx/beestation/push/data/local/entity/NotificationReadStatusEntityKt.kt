/*
 * Pairs a read-status model with a user ID to make its Room row. Java callers reach it through
 * NotificationReadStatusEntityKt.
 */
@file:JvmName("NotificationReadStatusEntityKt")

package com.zalvono.sylibx.beestation.push.data.local.entity

import com.zalvono.sylibx.beestation.push.data.local.model.NotificationReadStatusModel

fun NotificationReadStatusModel.toEntity(userID: String): NotificationReadStatusEntity {
    return NotificationReadStatusEntity(userID, this)
}

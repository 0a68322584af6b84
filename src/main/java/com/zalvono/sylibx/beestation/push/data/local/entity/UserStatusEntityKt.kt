/*
 * Turns a user status model into its Room row for the given user ID.
 */
@file:JvmName("UserStatusEntityKt")

package com.zalvono.sylibx.beestation.push.data.local.entity

import com.zalvono.sylibx.beestation.push.data.local.model.UserStatusModel

fun UserStatusModel.toEntity(userID: String): UserStatusEntity {
    return UserStatusEntity(userID, this)
}

/*
 * Converts invited users from the remote list response into Room rows, and from rows into the
 * user-management UI model. toEntity tags every kept user with the given station ID.
 * toUserOfUserManagementModel replaces missing text with empty strings and prefixes the stored
 * avatar path with the station URL.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local.entity

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterUserListVo
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementModel
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementModel.Companion.toRole
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementModel.Companion.toState

internal fun BeeAdminCenterUserListVo.toEntity(stationID: String): List<InviteUserEntity> {
    // A null users list gives an empty result. A user whose inviteId is null or empty is dropped,
    // because that value becomes the primary key.
    return this.users?.mapNotNull { user ->
        user.inviteId
            .takeIf { it.isNullOrEmpty().not() }
            ?.let {
                InviteUserEntity(
                    inviteId = it,
                    stationId = stationID,
                    systemUserId = user.systemUserId,
                    avatarUrl = user.avatarUrl,
                    description = user.description,
                    displayName = user.displayName,
                    name = user.name,
                    role = user.role,
                    state = user.state,
                    email = user.email,
                )
            }
    }.orEmpty()
}

internal fun InviteUserEntity.toUserOfUserManagementModel(stationUrl: String): UserManagementModel.User {
    // Example: stationUrl "S" and avatarUrl "p.png" give "S/p.png". If either value is empty, or
    // avatarUrl is null, the UI gets an empty string instead.
    val fullAvatarUrl = if (stationUrl.isNotEmpty() && !avatarUrl.isNullOrEmpty()) {
        "$stationUrl/${avatarUrl}"
    } else {
        null
    }

    // A missing role or state reaches toRole or toState as an empty string. UserManagementModel
    // decides what that maps to.
    return UserManagementModel.User(
        inviteId = inviteId,
        name = name.orEmpty(),
        role = UserManagementModel.toRole(role.orEmpty()),
        state = UserManagementModel.toState(state.orEmpty()),
        email = email.orEmpty(),
        avatarUrl = fullAvatarUrl.orEmpty(),
        displayName = displayName.orEmpty(),
        description = description.orEmpty(),
        systemUserId = systemUserId,
    )
}

/*
 * Turns a user list response into a UserManagementModel, keeping only users that have an inviteId.
 * Missing text fields become empty strings, and role and state go through
 * UserManagementModel.toRole and toState.
 */
@file:JvmName("BeeAdminCenterUserListVoKt")

package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementModel

fun BeeAdminCenterUserListVo.toUserManagementModel(maxUserSize: Int, stationUrl: String): UserManagementModel {
    val users = mutableListOf<UserManagementModel.User>()

    this.users?.let {
        for (userInfo in it) {

            // A null inviteId makes user null, so that entry is skipped. The avatar is
            // "stationUrl/avatarUrl" only when both are non-empty, so "s" and "a.png" give
            // "s/a.png"; otherwise it is empty.
            val user = userInfo.inviteId?.let { inviteId ->
                UserManagementModel.User(
                    inviteId,
                    userInfo.name ?: "",
                    UserManagementModel.toRole(userInfo.role ?: ""),
                    UserManagementModel.toState(userInfo.state ?: ""),
                    userInfo.email ?: "",
                    if (stationUrl.isNotEmpty() && userInfo.avatarUrl?.isNotEmpty() == true) "${stationUrl}/${userInfo.avatarUrl}" else "",
                    userInfo.displayName ?: "",
                    userInfo.description ?: "",
                    userInfo.systemUserId,
                )
            }
            user?.let { users.add(user) }
        }
    }

    // The size limit comes from the maxUserSize argument, not from the response's
    // maxInviteUserSize field. A null users list yields an empty user list.
    return UserManagementModel(maxUserSize, users)

}

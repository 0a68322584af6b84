/*
 * Turns a remote user list into settings-screen User entries for one camera. It keeps users of one
 * role, and optionally only those in the normal state. For each user it builds an avatar URL,
 * matches a privilege profile by name and works out whether that user has full access to the
 * camera.
 */
package com.zalvono.bee.cam.ui.extension

import com.zalvono.bee.cam.data.remote.model.UserListModel
import com.zalvono.bee.cam.data.remote.model.UserListModel.Role
import com.zalvono.bee.cam.data.remote.model.UserPrivilegeListModel
import com.zalvono.bee.cam.ui.settings.model.User

/**
 * excludeNonNormalStateUser defaults to false, so only the role filter applies unless the caller
 * asks for the state check.
 */
fun UserListModel.toUserList(
    avatarBaseUrl: String,
    cameraId: Int,
    userPrivilegeProfilePrefix: String,
    userPrivilegeListModel: UserPrivilegeListModel,
    userRoleConstraint: Role,
    excludeNonNormalStateUser: Boolean = false,
): List<User> {
    // A null users list falls through to the trailing elvis and yields an empty list, and users
    // with no systemUserId are dropped by mapNotNull.
    return users
        ?.filter { it.role == userRoleConstraint && if (excludeNonNormalStateUser) it.state == UserListModel.State.NORMAL else true }
        ?.mapNotNull { userItem ->
            userItem.systemUserId?.let { systemUserId ->
                val avatarUrl = if (avatarBaseUrl.isNotEmpty() && !userItem.avatarUrl.isNullOrEmpty()) {
                    "$avatarBaseUrl/${userItem.avatarUrl}"
                } else {
                    ""
                }

                // The profile name must equal the prefix followed by the id, so prefix p and id 7
                // match only "p7". The first match wins, and with no match privilege and profile
                // id become -1 and the name empty.
                val profile = userPrivilegeListModel.profList?.firstOrNull { it.name == "$userPrivilegeProfilePrefix$systemUserId" }

                User(
                    systemUserId = systemUserId,
                    inviteId = userItem.inviteId.orEmpty(),
                    name = userItem.name.orEmpty(),
                    email = userItem.email.orEmpty(),
                    avatarUrl = avatarUrl,
                    displayName = userItem.displayName.orEmpty(),
                    description = userItem.description.orEmpty(),
                    privilege = profile?.privilege ?: -1,
                    privilegeProfileId = profile?.id ?: -1,
                    privilegeProfileName = profile?.name.orEmpty(),
                    hasAccess = if (userItem.role == Role.ADMIN) {
                        // Admins get access whatever their profile says.
                        true
                    } else {
                        // Other users need an authCamList entry for this cameraId with all five
                        // flags true. A missing profile, list or entry ends as null, and the ==
                        // true check turns that into false.
                        profile?.authCamList?.firstOrNull { it.objId == cameraId }?.let {
                            it.liveview && it.playback && it.lens && it.audio && it.digitalOut
                        } == true
                    },
                )
            }
        } ?: emptyList()
}

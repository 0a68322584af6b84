/*
 * Holds user-management data: a size limit, users with a role and a state, and an optional invite
 * result. The companion turns outside string ids into Role and State values.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import kotlin.collections.emptyList

data class UserManagementModel(
    val maxUserSize: Int,
    val users: List<User>,
    val inviteResult: Pair<UserManagementUiState.InviteType, String>? = null
) {
    data class User(
        val inviteId: String,
        val name: String,
        val role: Role,
        val state: State,
        val email: String,
        val avatarUrl: String,
        val displayName: String,
        val description: String,
        val systemUserId: Long?
    )

    enum class Role(val id: String) {
        ADMIN("admin"),
        USER("user"),
        UNKNOWN("")
    }

    enum class State(val id: String) {
        NORMAL("normal"),
        INVITE_EXPIRED("invite_expired"),
        INVITING("inviting"),
        TO_BE_INVITED("to_be_invited"),
        UNKNOWN("")
    }

    companion object {
        val Default = UserManagementModel(-1, emptyList())

        fun toRole(role: String): Role {
            // Matching on id is exact and case-sensitive: "admin" gives ADMIN, while "Admin" gives
            // UNKNOWN.
            return Role.entries.firstOrNull { it.id == role } ?: Role.UNKNOWN
        }

        fun toState(state: String): State {
            // Same lookup as toRole: "invite_expired" gives INVITE_EXPIRED, and any unmatched text
            // such as "expired" gives UNKNOWN.
            return State.entries.firstOrNull { it.id == state } ?: State.UNKNOWN
        }
    }
}

/*
 * Immutable state for the user management screen: separate loading and pull-refresh flags, each
 * with an optional string-resource reason, the invite quota, the user list, the last invite result
 * and a pending action. Nested sealed types list the invite channels, deletion modes and action
 * outcomes, and User adds small display helpers.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.annotation.StringRes
import java.util.Locale

data class UserManagementUiState(
    val isLoading: UiState,
    val isRefreshing: UiState,
    val maxUserSize: Int,
    val users: List<User>,
    val inviteResult: Pair<InviteType, String>? = null,
    val uiAction: UiAction?
) {
    class UiState(
        val running: Boolean,
        @StringRes val reason: Int? = null
    ) {
        companion object {
            /**
             * The idle flag, not running and with no reason, reused wherever a flag is cleared.
             */
            val NULL = UiState(false)
        }
    }

    fun isMaxInviteUserReach(): Boolean {
        // Counts every non-ADMIN user whatever their state; one ADMIN plus two other users with
        // maxUserSize 2 gives 2 >= 2, so true, and a maxUserSize of 0 is always reached.
        val inviteUserSize = users.count { it.role != UserManagementModel.Role.ADMIN }
        return inviteUserSize >= maxUserSize
    }

    sealed class InviteType {
        data object Email : InviteType()
        data object Link : InviteType()
        data object QrCode : InviteType()
    }

    sealed class DeleteType {
        data object Normal : DeleteType()
        /**
         * A plain class rather than a data class, so two instances are equal only by identity.
         */
        class Transfer(
            val toUserName: String,
            val toUserDisplayName: String
        ) : DeleteType()
        data object All : DeleteType()
    }

    data class User(
        val inviteId: String,
        val name: String,
        val role: UserManagementModel.Role,
        val state: UserManagementModel.State,
        val email: String,
        val avatarUrl: String,
        val displayName: String,
        val description: String,

        val systemUserId: Long?
    ) {
        fun isNeedMigrateData(): Boolean {
            // True whenever systemUserId is set, including a value of 0.
            return systemUserId != null
        }

        /**
         * Uppercases the first character of displayName in the default locale, which can yield
         * more than one character; gives null for an empty displayName or any state other than
         * NORMAL.
         */
        fun getAvatarText(): String? =
            displayName.firstOrNull()
                ?.uppercase(Locale.getDefault())
                ?.takeIf { state == UserManagementModel.State.NORMAL }

        companion object {
            /**
             * A User with blank strings, UNKNOWN role and state, and no systemUserId.
             */
            val EMPTY_USER = User(
                inviteId = "",
                name = "",
                role = UserManagementModel.Role.UNKNOWN,
                state = UserManagementModel.State.UNKNOWN,
                email = "",
                avatarUrl = "",
                displayName = "",
                description = "",
                systemUserId = null
            )
        }
    }

    sealed class UiAction {
        /**
         * The vararg placeholders are stored as an Array, and a plain class compares by reference.
         */
        class Success(
            @StringRes val message: Int,
            vararg val placeHolders: String
        ): UiAction()

        class Fail(
            @StringRes val message: Int,
            vararg val placeHolders: String
        ): UiAction()

        class InviteSuccess(
            val inviteType: InviteType,
            val inviteUrl: String
        ) : UiAction()
    }
}

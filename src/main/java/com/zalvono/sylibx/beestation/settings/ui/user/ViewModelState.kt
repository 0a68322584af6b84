/*
 * Holds the view model's two progress flags and merges them with a UserManagementModel to build a
 * UserManagementUiState. Each transition helper returns a copy in which at most one flag is
 * running, so loading and pull-refresh are never shown together, while toFinishState clears both.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import androidx.annotation.StringRes

internal data class ViewModelState(
    val isLoading: UserManagementUiState.UiState,
    val isRefreshing: UserManagementUiState.UiState
) {
    fun toUiState(
        userManagementModel: UserManagementModel,
        uiAction: UserManagementUiState.UiAction?
    ): UserManagementUiState {
        // Copies each model user into the UI User type field by field, keeping the list order.
        val userManagementUiState = userManagementModel.users.map { user ->
            UserManagementUiState.User(
                inviteId = user.inviteId,
                name = user.name,
                role = user.role,
                state = user.state,
                email = user.email,
                avatarUrl = user.avatarUrl,
                displayName = user.displayName,
                description = user.description,
                systemUserId = user.systemUserId
            )
        }
        // maxUserSize and inviteResult come straight from the model, and uiAction is passed
        // through unchanged.
        return UserManagementUiState(
            isLoading = isLoading,
            isRefreshing = isRefreshing,
            maxUserSize = userManagementModel.maxUserSize,
            users = userManagementUiState,
            inviteResult = userManagementModel.inviteResult,
            uiAction = uiAction
        )
    }

    /**
     * Marks isLoading as running with the given reason and resets isRefreshing, so a refresh in
     * progress is replaced.
     */
    fun toLoadingState(@StringRes reason: Int? = null) = copy(
        isLoading = UserManagementUiState.UiState(true, reason),
        isRefreshing = UserManagementUiState.UiState.NULL
    )

    fun toPullRefreshState(@StringRes reason: Int? = null) = copy(
        isLoading = UserManagementUiState.UiState.NULL,
        isRefreshing = UserManagementUiState.UiState(true, reason)
    )

    fun toFinishState() = copy(
        isLoading = UserManagementUiState.UiState.NULL,
        isRefreshing = UserManagementUiState.UiState.NULL
    )

    companion object {
        // Starting value, with both flags idle.
        val Default = ViewModelState(
            isLoading = UserManagementUiState.UiState.NULL,
            isRefreshing = UserManagementUiState.UiState.NULL
        )
    }
}

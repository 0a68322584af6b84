package com.zalvono.bee.cam.ui.settings.sharing

import com.zalvono.bee.cam.ui.settings.model.User

/**
 * A consolidated state holder class for the `CamSharingScreen` composable.
 *
 * This data class holds the entire state of the UI as a single source of truth.
 * It is converted into a single [CamSharingUiState] for the UI to render.
 *
 * @property isInitial `true` if the screen appears for the first time, prompting initial data loading.
 * @property isRefresh `true` if the user is refreshing the list.
 * @property isLoading `true` if a background action is in progress.
 * @property loadingMessage An optional message to display while [isLoading] is `true`.
 * @property userList The current list of users, displayed under the "Users" section. `null` if not yet loaded.
 * @property ownerList The owners, displayed under the "Owner" section. `null` if not yet loaded.
 * @property allowInviteUser A flag indicating if inviting other users is allowed.
 */
internal data class ViewModelState(
    val isInitial: Boolean,
    val isRefresh: Boolean,
    val isLoading: Boolean,
    val loadingMessage: String?,
    val userList: List<User>?,
    val ownerList: List<User>?,
    val allowInviteUser: Boolean,
) {
    /**
     * Converts the internal [ViewModelState] into a [CamSharingUiState] for the UI to render.
     */
    fun toUiState(): CamSharingUiState {
        // isInitial overrides everything else, so even loaded lists stay hidden behind Loading
        // until it is cleared.
        if (this.isInitial) return CamSharingUiState.Loading
        // If we have loaded the required data, show the list.
        if (ownerList != null && userList != null) {
            // Both lists must be non-null; empty lists still count as loaded and render this
            // state.
            return CamSharingUiState.UserList(
                this.isRefresh,
                this.isLoading,
                this.loadingMessage,
                this.userList,
                this.ownerList,
                this.allowInviteUser,
            )
        }
        // A data fetch has completed but resulted in an error.
        return CamSharingUiState.Error(isRefresh)
    }

    companion object {
        /**
         * With isInitial false and both lists null, this state maps to Error(false), not Loading.
         */
        val DEFAULT = ViewModelState(
            isInitial = false,
            isRefresh = false,
            isLoading = false,
            loadingMessage = null,
            userList = null,
            ownerList = null,
            allowInviteUser = false,
        )
    }
}

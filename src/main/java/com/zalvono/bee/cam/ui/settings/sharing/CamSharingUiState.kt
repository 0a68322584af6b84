/*
 * Models the sharing screen as one of three states that all expose the same flags and user lists,
 * so a renderer can read any state without checking its type; UserList takes its lists and loading
 * text from the caller, while Loading and Error fix most values.
 */
package com.zalvono.bee.cam.ui.settings.sharing

import com.zalvono.bee.cam.ui.settings.model.User

sealed class CamSharingUiState {

    abstract val isRefreshVisible: Boolean
    abstract val isLoadingVisible: Boolean
    abstract val loadingMessage: String?
    abstract val isInitialVisible: Boolean
    abstract val users: List<User>
    abstract val owners: List<User>
    abstract val isInviteTipVisible: Boolean

    /**
     * First-load state, in which only the initial indicator shows and the separate loading flag
     * stays off.
     */
    data object Loading : CamSharingUiState() {
        override val isRefreshVisible: Boolean = false
        override val isLoadingVisible: Boolean = false
        override val loadingMessage: String? = null
        override val isInitialVisible: Boolean = true
        override val users: List<User> = emptyList()
        override val owners: List<User> = emptyList()
        override val isInviteTipVisible: Boolean = false
    }

    data class UserList(
        override val isRefreshVisible: Boolean,
        override val isLoadingVisible: Boolean,
        override val loadingMessage: String?,
        override val users: List<User>,
        override val owners: List<User>,
        override val isInviteTipVisible: Boolean,
    ) : CamSharingUiState() {
        /**
         * Every user list state hides the initial indicator, whatever loading flag the caller
         * passes.
         */
        override val isInitialVisible: Boolean = false
    }

    data class Error(
        override val isRefreshVisible: Boolean,
    ) : CamSharingUiState() {
        /**
         * Only refresh visibility varies, and lists are empty.
         */
        override val isInitialVisible: Boolean = false
        override val isLoadingVisible: Boolean = false
        override val loadingMessage: String? = null
        override val users: List<User> = emptyList()
        override val owners: List<User> = emptyList()
        override val isInviteTipVisible: Boolean = false
    }
}

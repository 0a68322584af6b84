/*
 * Backs a camera's sharing settings screen. It fetches users and their privileges, splits them
 * into owner and access lists, decides whether more users may be invited, and lets a user's access
 * be toggled. All state lives in one private MutableStateFlow, which uiState maps through
 * toUiState for the UI. The isInitial and isRefresh flags stop load and refresh from overlapping,
 * and isLoading blocks concurrent edits. Outcomes reach the UI as one-shot snackbar events.
 */
package com.zalvono.bee.cam.ui.settings.sharing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.data.remote.UserRepository
import com.zalvono.bee.cam.data.remote.model.UserListModel
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.extension.toUserList
import com.zalvono.bee.cam.ui.settings.model.User
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CamSharingViewModel(
    private val cameraId: Int,
    private val userRepository: UserRepository
) : ViewModel() {

    private val coroutineName = CoroutineName(TAG)

    /**
     * Single source of truth, and the only thing the methods below write. uiState is derived from
     * it and keeps its upstream alive for 5 seconds after the last collector leaves.
     */
    private val viewModelState = MutableStateFlow(ViewModelState.DEFAULT)

    // UI state
    val uiState: StateFlow<CamSharingUiState> = viewModelState
        .map(ViewModelState::toUiState)
        .flowOn(Dispatchers.IO)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = ViewModelState.DEFAULT.toUiState()
        )

    /**
     * A buffer of one lets emit return at once for a single pending event. Because replay is zero,
     * events emitted while nothing collects are not kept.
     */
    private val _snackBarAction = MutableSharedFlow<BCSnackbarState>(extraBufferCapacity = 1)
    val snackBarAction: SharedFlow<BCSnackbarState> = _snackBarAction.asSharedFlow()

    fun load() {
        if (isLoading()) return

        // Resets to DEFAULT, so any earlier lists are cleared. refresh instead keeps the current
        // lists visible while reloading.
        viewModelState.update { ViewModelState.DEFAULT.copy(isInitial = true) }
        loadInternal()
    }

    fun refresh() {
        if (isLoading()) return

        viewModelState.update { it.copy(isRefresh = true) }
        loadInternal()
    }

    private fun loadInternal() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            // Both requests run concurrently. runCatching turns a failure into null, so one
            // failing call does not cancel the other or the launched coroutine.
            val userList = async { runCatching { userRepository.loadUsers() }.getOrNull() }
            val userPrivilege =
                async { runCatching { userRepository.loadUsersPrivilege() }.getOrNull() }

            val userListModel = userList.await()
            val userPrivilegeModel = userPrivilege.await()
            val avatarBaseUrl = userRepository.getAvatarBaseUrl()

            // Both lists need both responses. If either is null, both lists stay null and the
            // state keeps its previous lists.
            val ownerListData = if (userListModel != null && userPrivilegeModel != null) {
                userListModel.toUserList(
                    avatarBaseUrl,
                    cameraId,
                    userRepository.getBeeUserProfilePrefix(),
                    userPrivilegeModel,
                    UserListModel.Role.ADMIN,
                    true
                )
            } else null

            val userAccessListData = if (userListModel != null && userPrivilegeModel != null) {
                userListModel.toUserList(
                    avatarBaseUrl,
                    cameraId,
                    userRepository.getBeeUserProfilePrefix(),
                    userPrivilegeModel,
                    UserListModel.Role.USER,
                    true
                )
            } else null

            // Counts non-admin users in NORMAL state against the limit, falling back to the
            // repository default when the server sends none. For example, with 3 such users, a
            // limit of 5 allows invites and a limit of 3 does not. A null users list gives false.
            val shouldAllowInvite = if (userListModel != null) {
                userListModel.users?.count {
                    it.role != UserListModel.Role.ADMIN && it.state == UserListModel.State.NORMAL
                }?.let { totalUsers ->
                    val maxInviteUserSize = userListModel.maxInviteUserSize
                        ?: userRepository.getDefaultMaxInviteUser()

                    maxInviteUserSize > totalUsers
                } ?: false
            } else false

            // Success or failure, both loading flags are cleared here, which re-enables load and
            // refresh.
            viewModelState.update {
                if (ownerListData != null && userAccessListData != null) {
                    it.copy(
                        isInitial = false,
                        isRefresh = false,
                        userList = userAccessListData,
                        ownerList = ownerListData,
                        allowInviteUser = shouldAllowInvite
                    )
                } else { // either loading failed
                    it.copy(isInitial = false, isRefresh = false)
                }
            }

            // userAccessListData is null whenever either request failed, so this covers both
            // failures.
            if (userAccessListData == null) {
                showSnackbar(BCSnackbarState.CamSetting.LoadFailed)
            }
        }
    }

    fun editUserPrivilege(user: User, hasAccess: Boolean) {
        if (isProcessing()) return

        // Set before launching so repeated taps are ignored until the request finishes.
        viewModelState.update { it.copy(isLoading = true) }

        viewModelScope.launch(Dispatchers.IO + coroutineName) {
            // A thrown exception counts as a failed edit.
            val isSuccess = runCatching {
                userRepository.editUserPrivilege(
                    cameraId,
                    user.privilege,
                    user.privilegeProfileId,
                    user.privilegeProfileName,
                    hasAccess
                )
            }.getOrDefault(false)

            viewModelState.update {
                if (isSuccess) {
                    // Replaces the edited user at the same index so the list order stays stable.
                    // If the user is not found, the list is kept unchanged, and a null list
                    // becomes empty.
                    val targetUserList = it.userList?.toMutableList() ?: mutableListOf()
                    val updatedUserIndex = targetUserList.indexOfFirst { u ->
                        u.systemUserId == user.systemUserId
                    }

                    if (updatedUserIndex >= 0) {
                        targetUserList.removeAt(updatedUserIndex)
                        targetUserList.add(updatedUserIndex, user.copy(hasAccess = hasAccess))
                    }
                    it.copy(userList = targetUserList, isLoading = false)
                } else {
                    it.copy(isLoading = false)
                }
            }

            // Sent for both outcomes; the state carries the success flag.
            showSnackbar(BCSnackbarState.CamSetting.EditUserPrivilege(isSuccess, user.name))
        }
    }

    /**
     * Checks the load/refresh flags only, unlike isProcessing, which checks the edit flag.
     */
    private fun isLoading(): Boolean {
        val mViewModelState = viewModelState.value

        return mViewModelState.isInitial || mViewModelState.isRefresh
    }

    private fun isProcessing(): Boolean {
        val mViewModelState = viewModelState.value

        return mViewModelState.isLoading
    }

    /**
     * Emits from its own coroutine so callers never suspend on a slow collector.
     */
    private fun showSnackbar(snackbarState: BCSnackbarState) {
        viewModelScope.launch(coroutineName + Dispatchers.Default) { _snackBarAction.emit(snackbarState) }
    }

    companion object {
        private const val TAG = "CamSharingViewModel"
    }
}

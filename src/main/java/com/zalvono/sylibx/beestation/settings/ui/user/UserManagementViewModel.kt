/*
 * Loads, invites, edits and removes the users invited to one station, and exposes the result as a
 * single UI state. Three flows hold the data: the user model, the loading or refresh state, and a
 * pending one-shot action. They are combined into uiState. Each public operation runs through
 * launchOnIO and sets a loading or refresh state first. The operations that set one clear it in a
 * finally block, then record the outcome in uiAction, which stays set until resetUiAction clears
 * it.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.datasource.local.LocalDataSource
import com.zalvono.sylibx.beestation.settings.datasource.local.preference.SystemSettingPreferences
import com.zalvono.sylibx.beestation.settings.datasource.remote.RemoteDataSource
import com.zalvono.sylibx.beestation.settings.datasource.repo.AuthRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.UserManagementRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.UserManagementRepository.FetchStrategy
import com.zalvono.sylibx.beestation.settings.exception.BSFetchRemoteException
import com.zalvono.sylibx.beestation.settings.ui.base.BaseViewModel
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.DeleteType
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.DeleteType.All
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.DeleteType.Normal
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.DeleteType.Transfer
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.InviteType
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.UiAction
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementUiState.User
import com.zalvono.sylibx.beestation.settings.utils.Constants
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * For invite user management
 *
 */
class UserManagementViewModel(
  dispatcher: CoroutineDispatcher = Dispatchers.IO,
  private val beeStationId: String,
  private val beeStationUrl: String,
  private val systemSettingPreferences: SystemSettingPreferences,
  private val userManagementRepository: UserManagementRepository,
) : BaseViewModel(dispatcher) {

  /**
   * Orders users by role, then by state, using the natural order of those fields. Every list
   * written through updateUserList is sorted with it, so callers never need to sort.
   */
  private val userSort: Comparator<UserManagementModel.User> =
    compareBy<UserManagementModel.User>({ it.role }, { it.state })

  /**
   * A [viewModelState] is use for local viewmodel self usage
   */
  private val userManagement = MutableStateFlow(UserManagementModel.Default)
  /**
   * Tracks loading, pull-to-refresh and finished states. It is kept apart from the data so
   * toggling a spinner never touches the user list.
   */
  private val viewModelState = MutableStateFlow(ViewModelState.Default)
  /**
   * Null means no pending result. Operations store a Success, Fail or InviteSuccess here, and the
   * screen calls resetUiAction after handling it so the same action is not shown twice.
   */
  private val uiAction: MutableStateFlow<UiAction?> = MutableStateFlow(null)
  /**
   * Any emission from the three sources produces a new state. Eagerly starts collecting in
   * viewModelScope at once, so value is current even before the screen subscribes.
   */
  val uiState: StateFlow<UserManagementUiState> = combine(
    viewModelState,
    userManagement,
    uiAction,
  ) { state, model, action -> state.toUiState(model, action) }.stateIn(
    scope = viewModelScope,
    started = SharingStarted.Eagerly,
    initialValue = ViewModelState.Default.toUiState(userManagement.value, null),
  )

  /**
   * Shows cached users first and then replaces them with remote data. If the remote call throws,
   * the cached list stays visible and a Fail action is set. The finally block ends the refresh on
   * both paths.
   */
  fun getInviteUsers() {
    launchOnIO {
      viewModelState.update { value -> value.toPullRefreshState() }
      userManagementRepository
        .listInviteUsers(beeStationId, beeStationUrl, FetchStrategy.LOCAL)
        .let {
          // The cache carries no limit of its own, so the first value of the stored preference is
          // used, or the default constant when that flow emits nothing.
          updateUserList(it.copy(maxUserSize = systemSettingPreferences.getMaxInviteUserSize().firstOrNull() ?: Constants.DEFAULT_MAX_INVITE_USER_SIZE))
        }
      try {
        // The remote maxUserSize is saved before the list is shown, so the next cached load starts
        // with this limit.
        userManagementRepository.listInviteUsers(beeStationId, beeStationUrl, FetchStrategy.REMOTE)
          .also { data -> systemSettingPreferences.setMaxInviteUserSize(data.maxUserSize) }
          .also { updateUserList(it) }
      } catch (e: Exception) {
        uiAction.update { UiAction.Fail(R.string.lib_bssettings_err_loading_data) }
      } finally {
        viewModelState.update { value -> value.toFinishState() }
      }
    }
  }

  /**
   * The loading message and the failure message are both chosen by inviteType, so the Link, Email
   * and QrCode flows each show their own text.
   */
  fun inviteUser(inviteType: InviteType, user: User, language: String) {
    launchOnIO {
      viewModelState.update {
        it.toLoadingState(
          when (inviteType) {
            InviteType.Link -> R.string.lib_bssettings_user_invite_by_link_generating
            InviteType.Email -> R.string.lib_bssettings_user_invite_by_email_generating
            InviteType.QrCode -> R.string.lib_bssettings_user_invite_by_qrcode_generating
          },
        )
      }
      try {
        with(userManagementRepository) {
          val inviteResponse = inviteUser(
            stationId = beeStationId,
            inviteId = user.inviteId,
            email = user.email,
            description = user.description,
            language = language,
          )
          val inviteUrl = inviteResponse.inviteUrl
          val inviteId = inviteResponse.id
          // A response is usable only when it has both a URL and an id. Otherwise the throw below
          // is caught and turned into the type-specific Fail action.
          if (inviteUrl != null && inviteId != null) {
            // Rereads the cached list so the new invite appears without a remote fetch. The copy
            // keeps maxUserSize from the current model and stores the invite type paired with its
            // URL.
            val nextUserList = listInviteUsers(
              stationId = beeStationId,
              stationUrl = "",
              fetchStrategy = FetchStrategy.LOCAL,
            ).let {
              userManagement.value.copy(
                users = it.users,
                inviteResult = inviteType to inviteUrl,
              )
            }
            uiAction.update { UiAction.InviteSuccess(inviteType, inviteUrl) }
            updateUserList(nextUserList)
          } else {
            throw BSFetchRemoteException("fail to invite user")
          }
        }
      } catch (e: Exception) {
        // Every exception, including the throw above, ends up here, so a failed invite always
        // yields a Fail action rather than a crash.
        uiAction.update {
          UiAction.Fail(
            when (inviteType) {
              InviteType.Link -> R.string.lib_bssettings_user_invite_by_link_fail
              InviteType.Email -> R.string.lib_bssettings_user_invite_by_email_fail
              InviteType.QrCode -> R.string.lib_bssettings_user_invite_by_qrcode_generate_fail
            },
          )
        }
      } finally {
        viewModelState.update { value -> value.toFinishState() }
      }
    }
  }

  /**
   * Sets no loading state. On success, only the description of the matching entry changes. If no
   * entry has the inviteId, the list and uiAction stay as they are.
   */
  fun updateInviteUser(user: User) {
    launchOnIO {
      try {
        val updateResult = userManagementRepository.setInviteUser(
          stationId = beeStationId,
          inviteId = user.inviteId,
          description = user.description,
        )
        if (updateResult) {
          // The list is copied to a mutable one, so the list held by the StateFlow is not changed
          // in place.
          userManagement.value.users.toMutableList().apply {
            indexOfFirst { it.inviteId == user.inviteId }
              .takeIf { it >= 0 }
              ?.also { index ->
                this[index].copy(description = user.description)
                  .also {
                    // Removing and re-adding at the same index keeps the position, although
                    // updateUserList sorts the list again anyway.
                    removeAt(index)
                    add(index, it)
                  }
                updateUserList(userManagement.value.copy(users = this))
              }
          }
        } else {
          throw BSFetchRemoteException("fail to update invite user")
        }
      } catch (e: Exception) {
        uiAction.update { UiAction.Fail(R.string.lib_bssettings_user_edit_description_fail) }
      }
    }
  }

  /**
   * Only a Transfer delete names a receiving user. Normal and All send null.
   */
  fun deleteInviteUser(deleteType: DeleteType, user: User) {
    launchOnIO {
      viewModelState.update { value -> value.toLoadingState() }
      try {
        val toUserName = when (deleteType) {
          Normal -> null
          All -> null
          is Transfer -> deleteType.toUserName
        }
        val updateResult = userManagementRepository.deleteInviteUser(
          stationId = beeStationId,
          inviteId = user.inviteId,
          fromUserName = user.name,
          toUserName = toUserName,
        )
        if (updateResult) {
          userManagement.value.users.toMutableList().apply {
            val index = indexOfFirst { it.inviteId == user.inviteId }
            // If the entry has already gone from the list, the call still counts as done: nothing
            // changes, no success action is set, and the finally block clears the loading state.
            if (index >= 0) {
              // Remove the user from list
              removeAt(index)
              updateUserList(userManagement.value.copy(users = this))
              uiAction.update {
                when (deleteType) {
                  // The placeholder is the display name, or the description when the name is
                  // empty. For example, an invite with no name yet is shown by its description.
                  Normal -> UiAction.Success(
                    message = R.string.lib_bssettings_user_remove_success,
                    placeHolders = *arrayOf(user.displayName.ifEmpty { user.description }),
                  )

                  All -> UiAction.Success(
                    message = R.string.lib_bssettings_user_remove_all_files_success,
                    placeHolders = *arrayOf(user.displayName.ifEmpty { user.description }),
                  )

                  is Transfer -> UiAction.Success(
                    message = R.string.lib_bssettings_user_remove_with_transfer_success,
                    placeHolders = *arrayOf(
                      user.displayName.ifEmpty { user.description },
                      deleteType.toUserDisplayName,
                    ),
                  )
                }
              }
            }
          }
        } else {
          throw BSFetchRemoteException("fail to delete invite user")
        }
      } catch (e: Exception) {
        uiAction.update {
          when (deleteType) {
            Normal -> UiAction.Fail(R.string.lib_bssettings_user_remove_fail)
            All -> UiAction.Fail(R.string.lib_bssettings_user_remove_all_files_fail)
            is Transfer -> UiAction.Fail(R.string.lib_bssettings_user_remove_with_transfer_fail)
          }
        }
      } finally {
        viewModelState.update { value -> value.toFinishState() }
      }
    }
  }

  fun resetUiAction() {
    uiAction.update { null }
  }

  /**
   * Replaces only the users and keeps every other field of the current model.
   */
  private fun updateUserList(users: List<UserManagementModel.User>) {
    userManagement.update { value ->
      value.copy(users = users.sortedWith(userSort))
    }
  }

  /**
   * Replaces the whole model with the one passed in, and ignores the current value apart from
   * sorting the new users.
   */
  private fun updateUserList(userManagementModel: UserManagementModel) {
    userManagement.update {
      userManagementModel.copy(users = userManagementModel.users.sortedWith(userSort))
    }
  }

  /**
   * Builds the view model from the shared AuthRepository. checkNotNull throws if the creation
   * extras carry no Application. A station whose URL is null gets an empty string.
   */
  companion object {
    val Factory: ViewModelProvider.Factory = viewModelFactory {
      initializer {
        val application =
          (checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as Application)
        AuthRepository.getInstance().let { authRepository ->
          val beeStation = authRepository.beeStation
          UserManagementViewModel(
            beeStationId = beeStation.id,
            beeStationUrl = beeStation.getSynoUrl().url?.toString() ?: "",
            systemSettingPreferences = SystemSettingPreferences.getInstance(application),
            userManagementRepository = UserManagementRepository.getInstance(
              localDataSource = LocalDataSource.getInstance(application),
              remoteDataSource = RemoteDataSource.getInstance(authRepository),
              authRepository = authRepository,
            ),
          )
        }
      }
    }
  }
}

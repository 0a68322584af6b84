/*
 * Drives a notification settings screen by keeping every piece of screen state in one immutable
 * state object inside a flow, which is mapped to a UI state for the view. loadData resets that
 * state and then, in a single coroutine, loads user info, the station, both toggle states and the
 * version-dialog check in that order. The two toggle actions follow the same pattern: set a busy
 * flag, call the push manager, then clear the flag and either store the result or set a snackbar
 * message. The UI calls snackbarShown and dismissUpdateBSMDialog to report that it has shown the
 * message or closed the dialog.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.push.BSPushManager
import com.zalvono.sylibx.beestation.push.presentation.component.snackbar.SnackbarState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationSettingsViewModel(
    private val pushManager: BSPushManager
) : ViewModel() {

    /**
     * All writes go through update, so changes made by overlapping coroutines are applied
     * atomically and none is lost.
     */
    private val viewModelState = MutableStateFlow(ViewModelState.Default)
    /**
     * The mapping runs on the IO dispatcher, and the initial value is computed directly, so
     * uiState has a value before anything collects it.
     */
    val uiState: StateFlow<NotificationSettingsUiState> = viewModelState
        .map { it.toUiState() }
        .flowOn(Dispatchers.IO)
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            viewModelState.value.toUiState()
        )

    /**
     * Reads the raw state. It is null after a reset and stays null until loadBeeStation succeeds.
     */
    val beeStation: BeeStation?
        get() = viewModelState.value.beeStation

    fun loadData() {
        viewModelScope.launch {
            // reset all data to default state
            resetViewModelState()
            // load resources
            loadBeeUserInfo()
            // Both loads must finish before checkBSMVersion, which returns early when either value
            // is still null.
            loadBeeStation()
            loadToggleStates()
            checkBSMVersion()
        }
    }

    fun toggleEmailNotification() {
        viewModelScope.launch {
            viewModelState.update { it.copy(isEmailNotificationToggling = true) }
            runCatching {
                // The value stored on success is whatever toggleEmailNotification returns, not
                // this inverted local value.
                val newState = viewModelState.value.isEmailNotificationOn.not()
                pushManager.toggleEmailNotification(newState)
            }.onSuccess { newState ->
                viewModelState.update {
                    it.copy(
                        isEmailNotificationToggling = false,
                        isEmailNotificationOn = newState
                    )
                }
            }.onFailure {
                // On failure isEmailNotificationOn is left unchanged, so the switch keeps its
                // previous position.
                viewModelState.update {
                    it.copy(
                        isEmailNotificationToggling = false,
                        snackbarState = SnackbarState.SimpleMessage(
                            com.zalvono.sylibx.beestation.resource.R.string.lib_bssettings_save_fail
                        )
                    )
                }
            }
        }
    }

    fun togglePushNotification() {
        viewModelScope.launch {
            viewModelState.update { it.copy(isPushNotificationToggling = true) }
            runCatching {
                // The branch uses the stored pairing state. Afterwards isPaired is queried again,
                // so the stored value comes from the manager; for example, if pair() returns but
                // isPaired() is false, the toggle stays off.
                if (viewModelState.value.isPushPaired) {
                    pushManager.unpair()
                } else {
                    pushManager.pair()
                }
                pushManager.isPaired()
            }.onSuccess { newState ->
                viewModelState.update {
                    it.copy(
                        isPushNotificationToggling = false,
                        isPushPaired = newState
                    )
                }
                // History is fetched only when the result is paired. It runs in its own coroutine,
                // so a failure there cannot affect the toggle state.
                if (newState) {
                    fetchNotificationHistory()
                }
            }.onFailure {
                viewModelState.update {
                    it.copy(
                        isPushNotificationToggling = false,
                        snackbarState = SnackbarState.SimpleMessage(
                            com.zalvono.sylibx.beestation.resource.R.string.lib_bssettings_save_fail
                        )
                    )
                }
            }
        }
    }

    /**
     * snackbarState stays set until the UI reports it has been shown, so the message survives
     * until it is consumed.
     */
    fun snackbarShown() {
        viewModelState.update {
            it.copy(snackbarState = null)
        }
    }

    /**
     * The dialog is hidden immediately. The flag that it was shown is saved only when both user
     * info and station are loaded; otherwise the dismissal is not recorded.
     */
    fun dismissUpdateBSMDialog() {
        viewModelScope.launch {
            viewModelState.update {
                it.copy(shouldShowUpdateBSMDialog = false)
            }
            val beeUserInfo = viewModelState.value.beeUserInfo ?: return@launch
            val beeStation = viewModelState.value.beeStation ?: return@launch
            pushManager.setHasUpdateBSMDialogShown(beeUserInfo, beeStation)
        }
    }

    private fun resetViewModelState() {
        // Replacing the whole object also clears any pending snackbar and any dialog flag left
        // from an earlier load.
        viewModelState.update { ViewModelState.Default }
    }

    private suspend fun loadBeeStation() {
        // Failures are ignored, so beeStation stays null from the reset.
        runCatching {
            pushManager.getBeeStation()
        }.onSuccess { beeStation ->
            viewModelState.update {
                it.copy(
                    beeStation = beeStation
                )
            }
        }
    }

    private suspend fun loadBeeUserInfo() {
        runCatching {
            pushManager.getBeeUserInfo()
        }.onSuccess { beeUserInfo ->
            viewModelState.update {
                it.copy(
                    beeUserInfo = beeUserInfo
                )
            }
        }
    }

    private suspend fun loadToggleStates() {
        // Both toggles are marked busy while their remote states load.
        viewModelState.update {
            it.copy(
                isEmailNotificationToggling = true,
                isPushNotificationToggling = true
            )
        }
        runCatching {
            // Both reads share one runCatching, so if either call throws, both toggles are marked
            // as failed.
            val isEmailNotificationOn = pushManager.getEmailNotificationEnableStateFromRemote()
            val isPushPaired = pushManager.isPaired()
            Pair(isEmailNotificationOn, isPushPaired)
        }.onSuccess { (isEmailNotificationOn, isPushPaired) ->
            viewModelState.update {
                it.copy(
                    isEmailNotificationToggling = false,
                    isEmailNotificationOn = isEmailNotificationOn,
                    isEmailNotificationLoadFailed = false,
                    isPushNotificationToggling = false,
                    isPushPaired = isPushPaired,
                    isPushNotificationLoadFailed = false,
                )
            }
        }.onFailure {
            // Both switches are forced off and flagged as load failures, so the UI can disable
            // them.
            viewModelState.update {
                it.copy(
                    isEmailNotificationToggling = false,
                    isEmailNotificationOn = false,
                    isPushNotificationToggling = false,
                    isPushPaired = false,
                    // disable both toggles
                    isEmailNotificationLoadFailed = true,
                    isPushNotificationLoadFailed = true,
                    snackbarState = SnackbarState.SimpleMessage(
                        com.zalvono.sylibx.beestation.resource.R.string.lib_bssettings_err_loading_data
                    )
                )
            }
        }

    }

    private suspend fun checkBSMVersion() {
        runCatching {
            // This return exits checkBSMVersion itself. Any exception thrown below is swallowed,
            // which leaves the dialog flags at their defaults.
            val beeUserInfo = viewModelState.value.beeUserInfo ?: return
            val beeStation = viewModelState.value.beeStation ?: return
            val shouldShown = pushManager.getHasUpdateBSMDialogShown(beeUserInfo, beeStation).first()
            val isPushNotificationAvailable = pushManager.isPushNotificationAvailable(beeStation)
            // Example: if the dialog has not been shown before and push is unavailable (false,
            // false), the dialog is shown. If push is available, it never is.
            val shouldShowUpdateBSMDialog = shouldShown.not() && isPushNotificationAvailable.not()
            viewModelState.update {
                it.copy(
                    shouldShowUpdateBSMDialog = shouldShowUpdateBSMDialog,
                    isPushNotificationAvailable = isPushNotificationAvailable
                )
            }
        }
    }

    /**
     * Launched separately, and any error is discarded.
     */
    private fun fetchNotificationHistory() {
        viewModelScope.launch {
            runCatching {
                pushManager.fetchNotificationHistory()
            }
        }
    }

    companion object {
        private const val TAG = "NotificationSettingsViewModel"

        /**
         * Supplies the singleton push manager when the ViewModel is created through
         * ViewModelProvider.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                NotificationSettingsViewModel(
                    BSPushManager.getInstance()
                )
            }
        }
    }
}

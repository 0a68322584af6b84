/*
 * Builds the list of stations that push to this phone, each with its pair-failure flag and unread
 * count. It combines the loaded stations and a small flag state with the manager's notification
 * history. load fetches the stations without the cache, then the history, on the IO dispatcher,
 * and then sets the loading, re-auth and auto-navigation flags. The UI must call
 * dismissReAuthDialog and autoNavigated once it has acted on those flags, or they stay set.
 * userStatus is read once for each combined emission, so a change to it alone does not rebuild the
 * list.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.devicelist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.push.BSPushManager
import com.zalvono.sylibx.beestation.push.data.extension.identifier
import com.zalvono.sylibx.beestation.push.domain.exception.PushNeedReAuthException
import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The stations that push to this phone, each with its pair-failure flag and unread count.
 */
class NotificationDeviceListViewModel(private val pushManager: BSPushManager) : ViewModel() {
    private val viewModelState = MutableStateFlow(ViewModelState.Default)
    /**
     * Stays empty until the first successful fetch; a failed fetch keeps the previous list.
     */
    private val stations = MutableStateFlow<List<BeeStation>>(emptyList())

    /**
     * Recomputed whenever the flags, the stations or the history emit. It is started eagerly, so
     * it runs from the moment the view model is created. The initial value has no devices and null
     * hints.
     */
    val uiState: StateFlow<NotificationDeviceListUiState> =
        combine(viewModelState, stations, pushManager.notificationHistory) { state, stations, history ->
            val userStatus = pushManager.userStatus.first()
            // The pair flag is false when userStatus is null or has no status for the station.
            // Unread counts only this station's events that are not read: with 3 events for a
            // station and 1 of them read, the count is 2.
            val devices = stations.map { station ->
                Device(
                    station = station,
                    sn = station.sn.orEmpty(),
                    isPairFailedExceeded = userStatus
                        ?.getStationPairStatus(station.identifier, pushManager.getEventCategory())
                        ?.isPairFailedExceeded ?: false,
                    unreadMessageCount = history?.events.orEmpty().count { it.sn == station.sn && !it.isRead },
                )
            }
            state.toUiState(
                devices,
                pushManager.customNotificationDeviceListHint,
                pushManager.customNotificationDeviceListEmptyHint,
            )
        }.flowOn(Dispatchers.IO)
            .stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value.toUiState(emptyList(), null, null))

    /**
     * A plain load sets isLoading and may auto-navigate; a refresh sets isRefreshing and never
     * does.
     */
    fun loadDeviceList() = load(isRefresh = false)

    fun refreshDeviceList() = load(isRefresh = true)

    /**
     * The flag stays true until this is called, so every later state emission would carry the
     * dialog again.
     */
    fun dismissReAuthDialog() {
        viewModelState.update { it.copy(shouldShowReAuthDialog = false) }
    }

    /**
     * Clears the one-shot route after the UI has navigated, so it is not followed a second time.
     */
    fun autoNavigated() {
        viewModelState.update { it.copy(autoNavigateRoute = null) }
    }

    private fun load(isRefresh: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            viewModelState.update { if (isRefresh) it.copy(isRefreshing = true) else it.copy(isLoading = true) }
            // The exception is kept in the result only for the re-auth check below; any other
            // failure just ends the loading.
            val result = runCatching { pushManager.getBeeStations(useCache = false) }
            result.getOrNull()?.let { list -> stations.value = list }
            // The history of the stations is fetched with the list, for the unread counts.
            runCatching { pushManager.fetchNotificationHistory() }
            // Both progress flags are cleared, whichever one was set. The dialog flag is replaced
            // on every load, so a later successful load turns it off. On a refresh the route is
            // set to null, and on a failed first load it is derived from the previous list.
            viewModelState.update { state ->
                state.copy(
                    isLoading = false,
                    isRefreshing = false,
                    shouldShowReAuthDialog = result.exceptionOrNull() is PushNeedReAuthException,
                    // A single station opens its history directly on the first load.
                    autoNavigateRoute = stations.value.singleOrNull()
                        ?.takeIf { !isRefresh }
                        ?.let { NotificationRoute.History(it.identifier) },
                )
            }
        }
    }

    companion object {
        /**
         * Builds the view model with the shared BSPushManager instance, for use with
         * viewModel(factory = ...).
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                NotificationDeviceListViewModel(BSPushManager.getInstance())
            }
        }
    }
}

/*
 * Drives a notification history screen for one station. A private state flow holds the screen
 * state, and history is read for the current read-status filter. Events are kept only when their
 * sn matches the loaded station, then merged with the pair-failure status and the push manager's
 * hints into one UI state. loadData sets the station used for filtering, and enterScreen plus a
 * finished load turn on auto-marking events as read. exitScreen resets everything to the default
 * state.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.push.BSPushManager
import com.zalvono.sylibx.beestation.push.data.extension.identifier
import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationHistoryViewModel(
    private val pushManager: BSPushManager,
) : ViewModel() {
    private val viewModelState = MutableStateFlow(ViewModelState.Default)
    private val readStatus = MutableStateFlow(NotificationReadStatus.Default)
    /**
     * flatMapLatest drops the previous history subscription whenever the read-status filter
     * changes, so only the latest filter's history is emitted.
     */
    private val notificationHistory = readStatus.flatMapLatest { readStatus ->
        pushManager.getNotificationHistory(readStatus = readStatus)
    }

    /**
     * A null history becomes an empty list. While no station is loaded, beeStation is null, so
     * only events whose sn is also null pass the filter.
     */
    private val events: Flow<List<NotificationHistory.Event>> =
        combine(
            viewModelState.map { it.beeStation },
            notificationHistory,
        ) { beeStation, notificationHistory ->
            notificationHistory
                ?.events
                .orEmpty()
                .filter { it.sn == beeStation?.sn }
        }.flowOn(Dispatchers.IO)

    /**
     * Pair failure waits for the first userStatus value and is false when there is no station, no
     * status or no exceeded flag. Eagerly starts collecting at once, seeded from the default
     * state.
     */
    val uiState: StateFlow<NotificationHistoryUiState> =
        combine(viewModelState, events) { state, events ->
            val isPairFailed = state.beeStation?.let { beeStation ->
                pushManager.userStatus.first()?.let { status ->
                    beeStation.identifier
                        .let { status.getStationPairStatus(it, pushManager.getEventCategory()) }
                }
            }?.isPairFailedExceeded ?: false

            state.toUiState(
                isPairFailedExceeded = isPairFailed,
                events = events,
                customNotificationListHint = pushManager.customNotificationListHint,
                customNotificationEmptyHint = pushManager.customNotificationEmptyHint,
            )
        }.flowOn(Dispatchers.IO)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = viewModelState.value.toUiState(false, emptyList(), null, null),
            )

    init {
        // The observer runs for the whole lifetime of viewModelScope.
        observeToAutoReadNotifications()
    }

    fun enterScreen() {
        viewModelState.update { it.copy(isScreenVisible = true) }
    }

    fun exitScreen() {
        // This resets the station, the loaded flag and the support flag along with visibility, so
        // loadData must run again before auto-read resumes.
        viewModelState.update { ViewModelState.Default }
    }

    fun loadData(stationID: String) {
        viewModelScope.launch {
            loadHistory(stationID)
            // isDataLoaded is only set after loadHistory returns, so auto-read never fires before
            // the station lookup finishes.
            viewModelState.update { it.copy(isDataLoaded = true) }
        }
    }

    fun refreshHistory() {
        viewModelScope.launch {
            viewModelState.update { it.copy(isRefreshing = true) }

            // Update read status
            val status = BSPushManager.getInstance().notificationReadStatus.first()
            // Changing the value restarts notificationHistory through flatMapLatest. An equal
            // value does not emit.
            readStatus.update { status }

            // With no forced check, a station already marked as supported is not checked again.
            // Only an unsupported flag triggers a new query.
            val isAvailable = checkPushNotificationAvailable(viewModelState.value.beeStation, false)

            if (isAvailable) {
                // Fetch failures are swallowed, and isRefreshing is still cleared below.
                runCatching {
                    pushManager.fetchNotificationHistory()
                }
            }

            viewModelState.update { it.copy(isRefreshing = false, isBSMVersionPushNotificationSupported = isAvailable) }
        }
    }

    private fun observeToAutoReadNotifications() {
        viewModelState.map { it.isScreenVisible && it.isDataLoaded }
            .combine(events) { isVisible, events ->
                if (isVisible) {
                    runCatching {
                        pushManager.readNotificationHistory(events)
                    }
                }
            }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    private suspend fun loadHistory(stationId: String) {
        viewModelState.update { it.copy(isRefreshing = true, stationID = stationId) }

        // Update read status
        val status = BSPushManager.getInstance().notificationReadStatus.first()
        readStatus.update { status }

        // The station is stored only when found. Otherwise the previous beeStation value stays.
        val beeStation = getBeeStation(stationId)?.also { beeStation ->
            viewModelState.update { it.copy(beeStation = beeStation) }
        }

        // A forced check runs on every load, so a true flag is re-verified too.
        val isAvailable = checkPushNotificationAvailable(beeStation, true)

        viewModelState.update { it.copy(isRefreshing = false, isBSMVersionPushNotificationSupported = isAvailable) }
    }

    private suspend fun getBeeStation(stationId: String?): BeeStation? =
        runCatching {
            // Uses the cached station list. Any exception yields null.
            pushManager.getBeeStations(useCache = true).find {
                it.identifier == stationId
            }
        }.getOrNull()

    /**
     * For example, a stored flag of true with no forced check returns true without a call. A flag
     * of false always queries and falls back to false.
     */
    private suspend fun checkPushNotificationAvailable(
        beeStation: BeeStation?,
        shouldForceCheck: Boolean,
    ): Boolean =
        viewModelState.value.isBSMVersionPushNotificationSupported.let { isAvailable ->
            if (!isAvailable || shouldForceCheck) {
                isBSMVersionPushNotificationSupported(beeStation, isAvailable)
            } else {
                isAvailable
            }
        }

    private suspend fun isBSMVersionPushNotificationSupported(
        beeStation: BeeStation?,
        defaultValue: Boolean,
    ): Boolean = if (beeStation == null) {
        defaultValue
    } else {
        runCatching {
            pushManager.isBSMVersionPushNotificationSupported(beeStation)
        }.getOrDefault(defaultValue)
    }

    companion object {
        private const val TAG = "NotificationHistoryViewModel"

        @Suppress("ktlint:standard:property-naming")
        val Factory: ViewModelProvider.Factory =
            viewModelFactory {
                // Every instance made by this factory uses the BSPushManager singleton.
                initializer {
                    NotificationHistoryViewModel(
                        pushManager = BSPushManager.getInstance(),
                    )
                }
            }
    }
}

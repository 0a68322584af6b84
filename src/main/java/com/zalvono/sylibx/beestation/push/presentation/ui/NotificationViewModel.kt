package com.zalvono.sylibx.beestation.push.presentation.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.initializer
import com.zalvono.sylibx.beestation.push.BSPushManager
import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationViewModel(private val pushManager: BSPushManager) : ViewModel() {

    private val viewModelState = MutableStateFlow(ViewModelState.Default)

    /**
     * Eagerly starts collecting at creation, and the initial value is computed synchronously from
     * Default, so the first read never waits on the IO mapping.
     */
    val uiState: StateFlow<NotificationUiState> =
        viewModelState.map { it.toUiState() }.flowOn(Dispatchers.IO)
            .stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value.toUiState())

    /**
     * Informs the ViewModel that the current ui action has been handled by the UI and should no
     * longer be rendered.
     */
    fun uiActionHandled() {
        // A StateFlow replays its latest value to new collectors, so an action left in place would
        // be handled again.
        viewModelState.update {
            it.copy(uiAction = null)
        }
    }

    /**
     * Informs the ViewModel that the current destination of the UI has changed to the given
     * [route].
     */
    fun setCurrentDestination(route: NotificationRoute) {
        viewModelState.update {
            it.copy(currentDestination = route)
        }
    }

    /**
     * Set the next UI destination to the given [route] or perform [refreshDeviceList] if the
     * current destination is [NotificationRoute.DeviceList].
     *
     * @see setCurrentDestination
     */
    fun handleNavigateAction(route: NotificationRoute) {
        // While the device list is already shown, the requested route is ignored and the list is
        // refreshed instead.
        if (viewModelState.value.currentDestination is NotificationRoute.DeviceList) {
            refreshDeviceList()
        } else {
            navigate(route)
        }
    }

    /**
     * Checks to see if the current BeeStation is available in the cache of BeeStations and adds
     * it when it is missing.
     */
    fun checkBeeStationCache() {
        viewModelScope.launch {
            // Any failure from pushManager is swallowed, and the cache is then left unchanged.
            runCatching {
                val currentBeeStation = pushManager.getBeeStation()
                val beeStations = pushManager.getBeeStations(true)
                // Stations are matched by id only, so a cached entry with the same id is never
                // replaced.
                val currentStationCached = beeStations.any { it.id == currentBeeStation.id }
                if (!currentStationCached) pushManager.setBeeStationToBeeStationsCache(
                    currentBeeStation
                )
            }
        }
    }

    private fun refreshDeviceList() {
        viewModelState.update {
            it.copy(uiAction = NotificationUiAction.RefreshDeviceList)
        }
    }

    private fun navigate(
        route: NotificationRoute
    ) {
        val action = NotificationUiAction.Navigate(route)
        viewModelState.update {
            // Only the first navigation sets startDestination; later ones keep it and only change
            // uiAction.
            it.copy(uiAction = action, startDestination = it.startDestination ?: route)
        }
    }

    companion object {
        private const val TAG = "NotificationViewModel"

        val Factory: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder().apply {
            initializer {
                NotificationViewModel(BSPushManager.getInstance())
            }
        }.build()
    }
}

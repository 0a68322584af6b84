/*
 * Holds the state for a notification settings screen: whether the device is paired for push, a
 * busy flag while a pairing call runs, one-shot error events, and which step and category the
 * screen shows. Pairing work runs on the IO dispatcher. Each call raises isCheckingPair, asks
 * pushManager, stores its isPaired answer and lowers the flag whether the call succeeded or
 * failed. Navigation only writes the step and category flows, so the UI follows them by observing.
 */
package com.zalvono.bee.cam.ui.notifictionsettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.ui.bulletin.model.NotificationSettingCategory
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationSettingsViewModel(
    private val pushManager: BCPushManager,
    private val resourceRepository: ResourceRepository,
) : ViewModel() {
    companion object {
        const val TAG = "NotificationSettingsViewModel"
    }

    private val coroutineName = CoroutineName(TAG)
    private val _isCheckingPair = MutableStateFlow(false)
    val isCheckingPair: StateFlow<Boolean> = _isCheckingPair.asStateFlow()
    private val _isPaired = MutableStateFlow(false)
    val isPaired: StateFlow<Boolean> = _isPaired.asStateFlow()
    /**
     * With no replay, an error emitted while nobody collects is dropped; the one-slot buffer lets
     * emit return without waiting on a slow collector.
     */
    private val _error = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val error: SharedFlow<Unit> = _error.asSharedFlow()
    private val _category = MutableStateFlow<NotificationSettingCategory>(NotificationSettingCategory.Detects)
    val category: StateFlow<NotificationSettingCategory> = _category.asStateFlow()
    private val _stepFlow = MutableStateFlow(NotificationSettingsStep.SETTINGS)
    val stepFlow:StateFlow<NotificationSettingsStep> = _stepFlow.asStateFlow()

    fun loadPairStatus() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            _isCheckingPair.update { true }
            runCatching {
                pushManager.isPaired()
            }.onSuccess {
                _isPaired.update { _ -> it }
            }.onFailure {
                it.printStackTrace()
                _error.emit(Unit)
            }
            _isCheckingPair.update { false }
        }
    }

    fun togglePair() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            _isCheckingPair.update { true }
            runCatching {
                // Picks unpair or pair from the last stored state, then re-reads the status from
                // pushManager instead of assuming the action flipped it.
                if (_isPaired.value) {
                    pushManager.unpair()
                } else {
                    pushManager.pair()
                }

                pushManager.isPaired()
            }.onSuccess {
                _isPaired.update { _ -> it }
            }.onFailure {
                it.printStackTrace()
                _error.emit(Unit)
            }
            _isCheckingPair.update { false }
        }
    }

    fun navigateStep(step: NotificationSettingsStep, category: NotificationSettingCategory) {
        // Category is written before step so a collector reacting to the new step reads the
        // matching category.
        _category.value = category
        _stepFlow.value = step
    }

    fun navigateStep(step: NotificationSettingsStep) {
        _stepFlow.value = step
    }
}

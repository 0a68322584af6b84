/*
 * Loads the notification filter list from the server and saves single filter toggles, publishing
 * loading state, the loaded data, per-toggle save status and error signals as flows for the UI.
 * The callback-based get and set tasks are wrapped in suspend functions, so each public action
 * runs as one coroutine on the IO dispatcher. Both actions return without emitting anything when
 * the user is not an admin. A toggle changes the passed list item in place and restores it if the
 * save fails.
 */
package com.zalvono.bee.cam.ui.notifictionsettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.ui.activitysettings.model.NotificationSetting
import com.zalvono.bee.cam.ui.bulletin.model.NotificationSettingCategory
import com.zalvono.dscam.tasks.notification.NotificationFilterGetTask
import com.zalvono.dscam.tasks.notification.NotificationFilterSetTask
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.svswebapi.notification.SVSNotificationFilterGetVo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class NotificationEventSettingsViewModel(
    val category: NotificationSettingCategory,
    private val pushManager: BCPushManager,
    private val resourceRepository: ResourceRepository,
) : ViewModel() {


    private val coroutineName = CoroutineName("NotificationEventSettingsViewModel")

    private val _isLoading = MutableStateFlow(false)

    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null before the first load, and also after a failed load or a get task that completes with a
     * null result.
     */
    private val _eventSettings = MutableStateFlow<SVSNotificationFilterGetVo?>(null)

    val data: StateFlow<SVSNotificationFilterGetVo?> = _eventSettings.asStateFlow()

    /**
     * Each Triple holds the setting, true for the emission before the save or false for the one
     * after it, and an enabled state. With no buffer, emit waits for current collectors and is
     * dropped when there are none.
     */
    private val _saveEventSettingStatus = MutableSharedFlow<Triple<NotificationSetting, Boolean,Boolean>>()

    val saveEventSettingStatus: SharedFlow<Triple<NotificationSetting, Boolean, Boolean>> = _saveEventSettingStatus.asSharedFlow()

    /**
     * The one-slot buffer lets an error emit return without waiting for a slow collector.
     */
    private val _error = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val error: SharedFlow<Unit> = _error.asSharedFlow()


    fun loadEventSettings() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            if (!SynoUtils.isUserAdmin()) return@launch
            _isLoading.value = true
            // A failed fetch leaves data null and signals one error; the loading flag is cleared
            // in both cases.
            _eventSettings.value = runCatching { getNotificationFilters() }
                .onFailure {
                    _error.emit(Unit)
                }
                .getOrNull()
            _isLoading.value = false
        }
    }

    fun toggleEventSetting(setting: NotificationSetting,vo: SVSNotificationFilterGetVo.NotificationFilterListVo, enable: Boolean) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            if (!SynoUtils.isUserAdmin()) return@launch
            _saveEventSettingStatus.emit(Triple(setting,true, vo.isEnabled))
            val wasEnabled = vo.isEnabled
            // The item is changed before saving because the set task sends this same object.
            vo.isEnabled = enable
            val result = saveNotificationSetting(vo)
            var isEnable = vo.isEnabled
            // Report the previous state when saving failed
            if (!result) {
                // Example: an item enabled as true is toggled to false and its save fails, so it
                // is set back to true and the final emission carries true.
                isEnable = wasEnabled
                vo.isEnabled = wasEnabled
                _error.emit(Unit)
            }
            _saveEventSettingStatus.emit(Triple(setting,false, isEnable))

        }
    }

    private suspend fun getNotificationFilters(): SVSNotificationFilterGetVo? {
        return suspendCancellableCoroutine { continuation ->
            val task = NotificationFilterGetTask()
            task.onCompleteListener = { vo: SVSNotificationFilterGetVo? ->
                continuation.resume(vo)
            }
            task.onExceptionListener = { e ->
                continuation.resumeWithException(e)
            }
            task.execute()
        }
    }

    /**
     * Task exceptions become false rather than being thrown, so the toggle path needs no
     * runCatching.
     */
    private suspend fun saveNotificationSetting(vo: SVSNotificationFilterGetVo.NotificationFilterListVo): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val task = NotificationFilterSetTask(listOf(vo))
            task.onCompleteListener = {
                continuation.resume(true)
            }
            task.onExceptionListener = {
                continuation.resume(false)
            }
            task.execute()
        }
    }

    companion object {
        const val TAG = "NotificationEventSettingsViewModel"
    }
}

package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Needed for flatMapLatest.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class BSPushManager constructor(
    private val authRepository: AuthRepository,
    private val pushUseCase: PushUseCase
) {
    /**
     * Starts at null; as a StateFlow it replays its latest value, so first() returns at once.
     */
    private val notificationHistory: Flow<NotificationHistory?> = MutableStateFlow<NotificationHistory?>(null)

    /**
     * Fetches the notification history from remote.
     */
    suspend fun fetchNotificationHistory() {
        // Unlike the Flow getters, lookup failures here propagate to the caller.
        val beeUserInfo = authRepository.getBeeUserInfo()
        // first() takes one snapshot of the read status and stops collecting.
        val notificationReadStatus = pushUseCase.getNotificationReadStatus(beeUserInfo).first()
        val lastSNSSite = pushUseCase.getLastSNSSite()
        val notificationHistory = pushUseCase.getNotificationHistoryFromRemote(beeUserInfo, lastSNSSite, notificationReadStatus)
        readNotificationHistoryByPairedTime(beeUserInfo, notificationHistory)
    }

    /**
     * Gets the notification history for the specified read status.
     *
     * @param readStatus The read status applied to the notification history.
     * @return A Flow containing the notification history.
     */
    fun getNotificationHistory(readStatus: NotificationReadStatus): Flow<NotificationHistory?> {
        // A failed user lookup becomes null, so collectors get a null history instead of an
        // exception.
        return flow { emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull()) }
            .flatMapLatest { beeUserInfo ->
                notificationHistory.map { history ->
                    if (beeUserInfo == null) {
                        null
                    } else {
                        // Each event's isRead is rebuilt from readStatus alone: an event whose id
                        // is not in notificationIdList is shown unread, whatever flag it carried.
                        history?.copy(events = history.events.map { event ->
                            event.copy(isRead = readStatus.notificationIdList.contains(event.id))
                        })
                    }
                }
            }
    }

    /**
     * Reads all notifications in the notification history.
     */
    suspend fun readNotificationHistory() {
        // With no history yet, an empty event list is still passed on.
        readNotificationHistory(notificationHistory.first()?.events.orEmpty())
    }

    /**
     * Reads the specified list of notification history events.
     *
     * @param events The list of notification history events to read.
     */
    suspend fun readNotificationHistory(events: List<NotificationHistory.Event>) {
        val beeUserInfo = authRepository.getBeeUserInfo()
        pushUseCase.readNotificationHistory(beeUserInfo, events)
    }

    /**
     * Retrieves the notification read status.
     *
     * @return A Flow that emits the notification read status.
     */
    fun getNotificationReadStatus(): Flow<NotificationReadStatus?> {
        return flow { emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull()) }
            .flatMapLatest { beeUserInfo ->
                if (beeUserInfo == null) {
                    flowOf(null)
                } else {
                    pushUseCase.getNotificationReadStatus(beeUserInfo)
                }
            }
    }

}

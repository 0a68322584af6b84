/*
 * Adds events to and removes them from favorites through the repository, and broadcasts each step
 * as an EventFavoriteState on a shared flow. Immediate calls emit an Action, wait for the
 * repository, then emit and return a Success or Failure Result. A delayed un-favorite emits Action
 * and Pending, waits, then commits unless cancelled first. Only one event can wait at a time, so
 * scheduling a different one commits the earlier one at once. favorite and cancelUnFavorite drop a
 * matching pending un-favorite before they act.
 */
package com.zalvono.bee.cam.domain.eventfavorite

import com.zalvono.bee.cam.data.local.preference.EventPreference
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.EventRepository
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.Event.Type.Companion.toBeeCamEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class EventFavoriteManager private constructor(
    val eventRepository: EventRepository
) {
    /**
     * SupervisorJob keeps one failed repository launch from cancelling the other launches or the
     * scope.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Job of the latest delayed un-favorite; cancelling it during its delay means the repository
     * is never called for that event.
     */
    private var pendingJob: Job? = null

    data class PendingEvent(
        val id: Long,
        val type: Event.Type
    )

    /**
     * At most one event waits for its delayed un-favorite; matches use data-class equality on id
     * and type.
     */
    private val pendingUnFavoriteEvent = MutableStateFlow<PendingEvent?>(null)

    /**
     * Nothing is replayed, so states emitted while no one collects are lost; a slow collector
     * makes emit suspend once 10 states are buffered.
     */
    private val _favoriteStates = MutableSharedFlow<EventFavoriteState>(
        extraBufferCapacity = 10,
    )

    val favoriteStates: SharedFlow<EventFavoriteState> = _favoriteStates.asSharedFlow()

    suspend fun favorite(
        eventId: Long,
        eventType: Event.Type
    ): EventFavoriteState.Favorite.Result {
        /**
         * Stops a waiting un-favorite of this same event so it cannot undo this favorite later; no
         * Cancel state is emitted here.
         */
        internalCancelUnFavorite(eventId, eventType)
        sendFavoriteAction(eventId, eventType)
        val isSuccessful = internalFavorite(eventId, eventType)
        return sendFavoriteResult(eventId, eventType, isSuccessful)
    }

    suspend fun unFavorite(
        eventId: Long,
        eventType: Event.Type
    ): EventFavoriteState.UnFavorite.Result {
        sendUnFavoriteAction(eventId, eventType)
        val isSuccessful = internalUnFavorite(eventId, eventType)
        return sendUnFavoriteResult(eventId, eventType, isSuccessful)
    }

    fun unFavoriteWithDelay(eventId: Long, eventType: Event.Type, delayTime: Long = DEFAULT_DELAY) {
        synchronized(this) {
            // A still-waiting job is cancelled before its repository call. If it was for the same
            // event, the timer restarts. Example: A is scheduled, then B one second later; A
            // commits now and B waits 3 seconds.
            pendingJob?.cancel()

            // A different event still waiting for its delayed un-favorite is committed right away
            val pendingEvent = pendingUnFavoriteEvent.value
            if (pendingEvent != null && (pendingEvent.id != eventId || pendingEvent.type != eventType)) {
                scope.launch(Dispatchers.IO) {
                    val isPendingSuccessful = internalUnFavorite(pendingEvent.id, pendingEvent.type)
                    sendUnFavoriteResult(pendingEvent.id, pendingEvent.type, isPendingSuccessful)
                }
            }

            pendingUnFavoriteEvent.value = PendingEvent(eventId, eventType)

            pendingJob = scope.launch (Dispatchers.IO) {
                sendUnFavoriteAction(eventId, eventType)
                sendPendingUnFavoriteState(eventId, eventType)

                delay(delayTime)

                // Launched on scope rather than as a child of pendingJob, so once the delay has
                // passed, cancelling pendingJob no longer stops this commit.
                scope.launch(Dispatchers.IO) {
                    val isSuccessful = internalUnFavorite(eventId, eventType)
                    sendUnFavoriteResult(eventId, eventType, isSuccessful)
                    // Clears the slot only if it still holds this event; a different event
                    // scheduled meanwhile stays pending.
                    pendingUnFavoriteEvent.compareAndSet(PendingEvent(eventId, eventType), null)
                }
            }
        }
    }

    /**
     * Emits Cancel even when this event was not pending, because the internal call returns
     * silently in that case.
     */
    suspend fun cancelUnFavorite(eventId: Long, eventType: Event.Type) {
        internalCancelUnFavorite(eventId, eventType)
        _favoriteStates.emit(EventFavoriteState.UnFavorite.Cancel(eventId, eventType))
    }

    private suspend fun internalCancelUnFavorite(eventId: Long, eventType: Event.Type) {
        val pendingEvent = PendingEvent(eventId, eventType)
        synchronized(this) {
            // The return only leaves this function; another event's pending job is left untouched.
            if (pendingUnFavoriteEvent.value != pendingEvent) return
            pendingJob?.cancel()
            pendingUnFavoriteEvent.value = null
        }
    }

    private suspend fun internalFavorite(eventId: Long, eventType: Event.Type): Boolean {
        // An event type with no mapping fails at once without calling the repository; exceptions
        // from the call also count as failure.
        val beeCamEventType = eventType.toBeeCamEventType ?: return false
        return kotlin.runCatching {
            eventRepository.favoriteEvent(eventId, beeCamEventType)
        }.getOrDefault(false)
    }

    private suspend fun internalUnFavorite(eventId: Long, eventType: Event.Type): Boolean {
        val beeCamEventType = eventType.toBeeCamEventType ?: return false
        return kotlin.runCatching {
            eventRepository.unFavoriteEvent(eventId, beeCamEventType)
        }.getOrDefault(false)
    }

    private suspend fun sendFavoriteAction(eventId: Long, eventType: Event.Type): EventFavoriteState.Favorite.Action {
        val action = EventFavoriteState.Favorite.Action(eventId, eventType)
        _favoriteStates.emit(action)
        return action
    }

    private suspend fun sendUnFavoriteAction(eventId: Long, eventType: Event.Type): EventFavoriteState.UnFavorite.Action {
        val action = EventFavoriteState.UnFavorite.Action(eventId, eventType)
        _favoriteStates.emit(action)
        return action
    }

    private suspend fun sendPendingUnFavoriteState(eventId: Long, eventType: Event.Type) {
        _favoriteStates.emit(EventFavoriteState.UnFavorite.Pending(eventId, eventType))
    }

    /**
     * The result is both emitted and returned, so a caller gets it without collecting
     * favoriteStates.
     */
    private suspend fun sendFavoriteResult(eventId: Long, eventType: Event.Type, isSuccessful: Boolean): EventFavoriteState.Favorite.Result {
        val result = if (isSuccessful) {
            EventFavoriteState.Favorite.Result.Success(eventId, eventType)
        } else {
            EventFavoriteState.Favorite.Result.Failure(eventId, eventType)
        }
        _favoriteStates.emit(result)
        return result
    }

    private suspend fun sendUnFavoriteResult(eventId: Long, eventType: Event.Type, isSuccessful: Boolean): EventFavoriteState.UnFavorite.Result {
        val result = if (isSuccessful) {
            EventFavoriteState.UnFavorite.Result.Success(eventId, eventType)
        } else {
            EventFavoriteState.UnFavorite.Result.Failure(eventId, eventType)
        }
        _favoriteStates.emit(result)
        return result
    }

    companion object {
        /**
         * Default wait of 3,000 ms before a delayed un-favorite commits.
         */
        private const val DEFAULT_DELAY = 3_000L

        private var instance: EventFavoriteManager? = null

        /**
         * Builds the manager on first call, checking again inside the lock, with an
         * EventRepository over EventPreference and BeeCamApiManager.
         */
        fun getInstance(): EventFavoriteManager {
            return instance ?: synchronized(this) {
                instance ?: EventFavoriteManager(
                    eventRepository = EventRepository(EventPreference.getInstance(), BeeCamApiManager)
                ).also { eventFavoriteManager ->
                    instance = eventFavoriteManager
                }
            }
        }
    }
}

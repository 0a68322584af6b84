/*
 * Runs a paged event player. Separate state flows hold the event list, each event's player loading
 * state, the camera names and view-level flags. These are combined off the main thread into one UI
 * state. Player data is loaded per page on demand: a time window padded around the event is turned
 * into recording configs sorted by start, and the first recording is checked before playback is
 * allowed. One-off effects such as snackbars, opening the single view, closing and deletion
 * notices go out through a shared flow. Favorite changes from the favorite manager's stream are
 * mirrored into the events' isFavorite flags.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.data.local.ConnectivityRepository
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.data.remote.EventRepository
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteManager
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteState
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteState.Favorite
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteState.UnFavorite
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState.DeleteEvent
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState.Snapshot
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.eventplayer.model.EventPlayerUiAction
import com.zalvono.bee.cam.ui.eventplayer.model.EventPlayerUiAction.CloseEventPlayer
import com.zalvono.bee.cam.ui.eventplayer.model.EventPlayerUiAction.OpenSingleView
import com.zalvono.bee.cam.ui.eventplayer.model.EventPlayerUiAction.ShowSnackbar
import com.zalvono.bee.cam.ui.eventplayer.model.PlayerDataState.Failed
import com.zalvono.bee.cam.ui.eventplayer.model.PlayerDataState.Fetched
import com.zalvono.bee.cam.ui.eventplayer.model.PlayerDataState.Fetching
import com.zalvono.bee.cam.ui.eventplayer.model.isFetched
import com.zalvono.bee.cam.ui.eventplayer.model.isFetching
import com.zalvono.bee.cam.ui.extension.toPlayerConfig
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.synoplayer.BeeCamRecordingPlayerConfig
import com.zalvono.dscam.utils.SynoUtils
import java.time.Instant
import java.util.Date
import kotlin.math.min
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

/**
 * The initial event is passed to every toUiState call, while the events list is copied into its
 * own state flow, so later edits to the list do not affect initialEvent.
 */
class EventPlayerViewModel(
    private val initialEvent: Event,
    events: List<Event>,
    private val eventFavoriteManager: EventFavoriteManager,
    private val eventRepository: EventRepository,
    private val cameraRepository: CameraRepository,
    private val resourceRepository: ResourceRepository,
    private val connectivityRepository: ConnectivityRepository,
) : ViewModel() {
    /**
     * Added to the context of every coroutine this class launches, so they carry one shared name.
     */
    private val coroutineName = CoroutineName("EventPlayerViewModel")
    private val viewModelState = MutableStateFlow(ViewModelState.Companion.DEFAULT)
    private val events = MutableStateFlow(events)
    /**
     * Each emission of the repository's camera list triggers a fresh read from CameraDataManager;
     * the emitted value itself is ignored. The map is empty until the first read finishes, so
     * lookups made before then return nothing.
     */
    private val cameraNames = cameraRepository.cameraList
        .map { getCameraList().associate { it.id to it.name } }
        .flowOn(Dispatchers.IO)
        .stateIn(
            viewModelScope,
            started = SharingStarted.Companion.WhileSubscribed(5000),
            initialValue = mapOf()
        )
    /**
     * Keyed by event id. checkToFetchPlayerData uses !! on these entries, so an entry must exist
     * for every event id that is passed to it.
     */
    private val itemStates = MutableStateFlow(ItemStates.DEFAULT)
    /**
     * Recomputed on IO whenever any of the four flows changes. The initial value is built
     * synchronously from the current values, so the first subscriber gets a state before the
     * combine has run.
     */
    val uiState =
        combine(viewModelState, this.events, cameraNames, itemStates) { state, list, cameraNames, states ->
            state.toUiState(resourceRepository, initialEvent, list, cameraNames, states)
        }.flowOn(Dispatchers.IO).stateIn(
            viewModelScope, started = SharingStarted.Companion.WhileSubscribed(5000),
            initialValue = ViewModelState.DEFAULT.toUiState(resourceRepository, initialEvent,
                this.events.value, this.cameraNames.value, itemStates.value
            )
        )

    /**
     * Without replay, actions emitted while no one is collecting are dropped. The one extra slot
     * lets a single emission go through without waiting on a slow collector.
     */
    internal val _uiAction = MutableSharedFlow<EventPlayerUiAction>(extraBufferCapacity = 1)

    val uiAction = _uiAction.asSharedFlow()

    /**
     * Collection runs for the lifetime of viewModelScope.
     */
    init {
        observeEventFavoriteState()
    }

    /**
     * Not called from init; the admin flag stays at its default until a caller invokes this.
     */
    fun setIsAdmin() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            viewModelState.update { it.copy(isAdmin = SynoUtils.isUserAdmin()) }
        }
    }

    /**
     * The write happens inside a launched coroutine, so getCurrentEvent called right after this
     * may still see the previous page.
     */
    fun setPage(page: Int) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            viewModelState.update { it.copy(page = page) }
        }
    }

    /**
     * Returns null when no page is set or when the page is outside the current list, for example
     * after a delete has shortened it.
     */
    fun getCurrentEvent(): Event? {
        val events = events.value
        val index = viewModelState.value.page
        return index?.takeIf { it in events.indices }?.let { events[it] }
    }

    /**
     * page must be a valid index into events, and an item state must exist for that event. A page
     * that is already fetched or still fetching is skipped.
     */
    fun checkToFetchPlayerData(page: Int) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            val event = events.value[page]
            val itemState = itemStates.value[event.id]!!
            if (itemState.playerDataState.isFetched) return@launch
            if (itemState.playerDataState.isFetching) return@launch

            // Marked Fetching before the suspending fetch, so a repeated call for the same page
            // returns at the isFetching check.
            itemStates.update { states ->
                val state = states[event.id]!!.copy(playerDataState = Fetching)
                states.copy(event.id, state)
            }

            // Null covers several cases: no interval returned, a repository exception, no usable
            // configs, or a failed validity check.
            val playerData = fetchPlayerData(event)

            itemStates.update { state ->
                val playerDataState = when (playerData) {
                    null -> {
                        // Connectivity is checked only after the fetch has ended, so the failure
                        // reason reflects the network at that moment.
                        if (connectivityRepository.hasNetworkConnection()) {
                            Failed.NoRecording
                        } else {
                            Failed.NoConnection
                        }
                    }

                    else -> Fetched(playerData)
                }
                // Re-read from the current map inside update, so concurrent changes to other items
                // are kept.
                val newItemState = state[event.id]!!.copy(playerDataState = playerDataState)
                state.copy(event.id, newItemState)
            }
        }
    }

    fun saveSnapshot(page: Int, snapshot: BeeCamPlayerState.Snapshot) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            val event = events.value[page]
            // Falls back to an empty name when the camera map has not loaded yet or does not know
            // the camera.
            val cameraName = cameraNames.value[event.cameraId].orEmpty()
            val result = runCatching {
                eventRepository.saveSnapshot(
                    event.cameraId,
                    cameraName,
                    snapshot.captureTime,
                    snapshot.bitmap
                )
            }
            // Exactly one of these two branches runs, because a Result is either a success or
            // holds an exception.
            if (result.isSuccess) {
                showSnackbar(Snapshot.Succeed)
            }
            if (result.exceptionOrNull() != null) {
                showSnackbar(Snapshot.Failed)
            }
        }
    }

    fun openSingleView(event: Event) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            // If no camera in the full list matches the event's cameraId, nothing is emitted. The
            // Date is built from startTime in epoch milliseconds.
            getCameraList().firstOrNull { it.id == event.cameraId }
                ?.let { cameraModel ->
                    _uiAction.emit(OpenSingleView(cameraModel, Date(event.startTime)))
                }
        }
    }

    /**
     * An event matches only when both id and type are equal. If nothing matches, the list is
     * returned unchanged and no new state is emitted. Otherwise a new list is built, so the
     * StateFlow sees a changed value.
     */
    fun setEventFavorite(eventId: Long, eventType: Event.Type, isFavorite: Boolean) {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            this@EventPlayerViewModel.events.update { events ->
                val index = events.indexOfFirst { it.id == eventId && it.type == eventType }
                if (index == -1) return@update events
                events.toMutableList().also {
                    it[index] = it[index].copy(isFavorite = isFavorite)
                }
            }
        }
    }

    fun setSupportShowingCaughtUpDialog(isSupported: Boolean) {
        // Unlike the other setters, this updates immediately on the calling thread.
        viewModelState.update { it.copy(supportShowingCaughtUpDialog = isSupported) }
    }

    fun deleteEvent(eventId: Long, eventType: Event.Type) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            // The index and list size come from this snapshot, taken before the delete request.
            // The page adjustment below relies on it.
            val events = events.value
            val index = events.indexOfFirst { it.id == eventId && it.type == eventType }
            if (index == -1) {
                showSnackbar(DeleteEvent.Failed)
                return@launch
            }
            // The flag is cleared whether the delete succeeded or not, before the failure branch
            // returns.
            viewModelState.update { it.copy(isDeletingEvent = true) }
            val isSuccess = deleteEvent(events[index])
            viewModelState.update { it.copy(isDeletingEvent = false) }
            if (!isSuccess) {
                showSnackbar(DeleteEvent.Failed)
                return@launch
            }
            // Notify observers that the event has been deleted.
            _uiAction.emit(
                EventPlayerUiAction.HandleEventDeleted(
                    eventId = eventId,
                    eventType = eventType
                )
            )

            // The filter runs on the current list, not the snapshot, so favorite changes made
            // during the request are kept.
            val newEvents = this@EventPlayerViewModel.events.updateAndGet { current ->
                current.filterNot { it.id == eventId && it.type == eventType }
            }

            when {
                // When the last remaining event is deleted, the player closes and no success
                // snackbar is shown.
                newEvents.isEmpty() -> {
                    _uiAction.emit(CloseEventPlayer)
                }

                // Only deleting the final item moves the page back. For example, with 3 events,
                // deleting index 2 moves the page to 1. Deleting index 0 or 1 keeps the page,
                // which then shows the event that shifted into that slot.
                index == events.size - 1 -> {
                    showSnackbar(DeleteEvent.Success)
                    viewModelState.update { it.copy(page = index - 1) }
                }

                else -> {
                    showSnackbar(DeleteEvent.Success)
                }
            }
        }
    }

    private fun observeEventFavoriteState() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            eventFavoriteManager.favoriteStates.collect { favoriteState ->
                when (favoriteState) {
                    is Favorite -> handleFavoriteState(favoriteState)
                    is UnFavorite -> handleUnFavoriteState(favoriteState)
                }
            }
        }
    }

    /**
     * Action sets the flag before the server result arrives. Success sets it again and shows a
     * snackbar, and Failure reverts it. setEventFavorite launches its own coroutine, so a snackbar
     * may be emitted before the list update lands.
     */
    private suspend fun handleFavoriteState(favoriteState: EventFavoriteState.Favorite) {
        when (favoriteState) {
            is Favorite.Action -> {
                setEventFavorite(favoriteState.eventId, favoriteState.eventType, true)
            }

            is Favorite.Result.Success -> {
                val eventId = favoriteState.eventId
                val eventType = favoriteState.eventType
                setEventFavorite(eventId, eventType, true)
                showSnackbar(BCSnackbarState.Favorite.Added)
            }

            is Favorite.Result.Failure -> {
                setEventFavorite(favoriteState.eventId, favoriteState.eventType, false)
                showSnackbar(BCSnackbarState.Favorite.Failed)
            }
        }
    }

    /**
     * Action clears the flag at once and shows a snackbar carrying the event's id and type. Cancel
     * and Failure both restore the flag to true.
     */
    private suspend fun handleUnFavoriteState(favoriteState: EventFavoriteState.UnFavorite) {
        when (favoriteState) {
            is UnFavorite.Action -> {
                setEventFavorite(favoriteState.eventId, favoriteState.eventType, false)
                showSnackbar(
                    BCSnackbarState.Favorite.UnFavorite(
                        eventId = favoriteState.eventId,
                        eventType = favoriteState.eventType
                    )
                )
            }

            is UnFavorite.Pending -> {
                // Nothing to update while pending.
            }

            is UnFavorite.Cancel -> {
                val eventId = favoriteState.eventId
                val eventType = favoriteState.eventType
                setEventFavorite(eventId, eventType, true)
            }

            is UnFavorite.Result.Success -> {
                setEventFavorite(favoriteState.eventId, favoriteState.eventType, false)
            }

            is UnFavorite.Result.Failure -> {
                setEventFavorite(favoriteState.eventId, favoriteState.eventType, true)
            }
        }
    }

    private suspend fun fetchPlayerData(event: Event): BeeCamPlayerData? {
        // For an event that is still recording, the window ends at the current time.
        val endTime = when {
            event.isRecording() -> Instant.now().toEpochMilli()
            else -> event.endTime
        }
        val dateRange = event.startTime..endTime
        val margin = VIDEO_TRIM_MARGIN
        // Each end is padded by the margin, then truncated to whole seconds. For example, an event
        // from 10250 to 20700 ms gives a window of 5000 to 25000.
        val fetchDateRange =
            (dateRange.first - margin).roundToThousands()..(dateRange.last + margin).roundToThousands()

        // An exception and a null result are both treated as having no recording.
        val eventRecordingModel = try {
            eventRepository.getEnumInterval(fetchDateRange, event.cameraId)
        } catch (e: Throwable) {
            null
        } ?: return null

        val playerConfigs = mutableListOf<BeeCamRecordingPlayerConfig>()
        // The nested lists may contain nulls. Cameras whose host id cannot be resolved contribute
        // no configs.
        eventRecordingModel.camerasList?.forEach { cams ->
            cams?.forEach { cam ->
                val cameraIdOnHost = cameraRepository.getCameraIDOnHost(cam.dsId, cam.cameraId)
                if (cameraIdOnHost != null) {
                    cam.events.forEach { camEvent ->
                        val config = camEvent.toPlayerConfig(
                            fetchDateRange,
                            cam.dsId,
                            cameraIdOnHost,
                            cam.isBlG726LE,
                            cam.archId,
                            cam.mountId
                        )
                        playerConfigs.add(config)
                    }
                }
            }
        }

        if (playerConfigs.size > 1) {
            // After sorting, last() is the config with the latest start, and its stopDate becomes
            // the candidate end time.
            playerConfigs.sortWith(compareBy<BeeCamRecordingPlayerConfig> { it.startDate })
        }

        val endStrategy = when {
            playerConfigs.isNotEmpty() -> {
                val maxCustomizedEndTime = fetchDateRange.last
                val endTime = playerConfigs.last().stopDate.time
                // Playback stops at whichever comes first, the window end or the last config's
                // stop. For example, a window end of 25000 and a stop of 30000 give
                // PlayToTime(25000).
                val minEndTime = min(maxCustomizedEndTime, endTime)
                BeeCamPlayerData.EndStrategy.PlayToTime(minEndTime)
            }

            else -> BeeCamPlayerData.EndStrategy.PlayToEnd
        }
        val playerData = BeeCamPlayerData(playerConfigs, endStrategy)

        val firstCamEvent =
            playerData.playerConfigs.firstOrNull() ?: return null
        return try {
            // Only the first config's recording is checked. Any exception makes the whole fetch
            // return null.
            eventRepository.checkRecordingVideoValid(
                recordingId = firstCamEvent.recordingId,
                mountId = firstCamEvent.mountId,
                archId = firstCamEvent.archId
            )
            playerData
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Integer division truncates toward zero, so 25700 becomes 25000 and -1500 becomes -1000.
     */
    private fun Long.roundToThousands() = this / 1000 * 1000

    private suspend fun getCameraList(): List<CamModel> = withContext(Dispatchers.IO) {
        CameraDataManager.getInstance().getCameraList()
    }

    private suspend fun showSnackbar(snackbarState: BCSnackbarState) {
        _uiAction.emit(ShowSnackbar(snackbarState))
    }

    private suspend fun deleteEvent(event: Event): Boolean {
        // Event types with no BeeCam counterpart cannot be deleted, which reports failure to the
        // caller.
        val eventType = with(Event.Type) { event.type.toBeeCamEventType } ?: return false
        val eventId = event.id
        return try {
            // The id is narrowed to Int for the request.
            eventRepository.deleteEvents(listOf(eventType to eventId.toInt()))
            true
        } catch (e: Throwable) {
            false
        }
    }

    private companion object {
        const val TAG = "EventPlayerViewModel"
        /**
         * Milliseconds added on each side of an event's time range when fetching recordings.
         */
        const val VIDEO_TRIM_MARGIN = 5000L
    }
}

/*
 * Keeps a paged, filterable list of camera events and turns it into UI state for the screen. A
 * single viewModelState flow holds the state, and uiState combines it with a camera id-to-name map
 * through EventListUiStateHelper. Each kind of load (initial, refresh, load more, filter) first
 * sets loadingType and then runs the private load on IO. That method fetches one page from
 * EventRepository, maps the models to Event, and merges the result unless the state already holds
 * newer conditions. Favorite changes stream in from EventFavoriteManager and patch single events
 * in place, and pending unfavorites are remembered so later loads still show those events as
 * unfavorited.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.local.preference.EventPreference
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.data.remote.EventRepository
import com.zalvono.bee.cam.data.remote.model.EventListModel
import com.zalvono.bee.cam.data.remote.synoapi.BeeCamEvent
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteManager
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteState
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.ScrollTarget
import com.zalvono.bee.cam.ui.eventlist.model.EventListUiAction
import com.zalvono.bee.cam.ui.eventlist.model.LoadConditions
import com.zalvono.bee.cam.ui.eventlist.model.LoadingType
import com.zalvono.bee.cam.ui.extension.toLongRange
import com.zalvono.bee.cam.ui.extension.toPair
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.utils.SynoUtils
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class EventListViewModel(
    private val eventFavoriteManager: EventFavoriteManager,
    private val eventRepository: EventRepository,
    private val cameraRepository: CameraRepository,
    private val resourceRepository: ResourceRepository,
) : ViewModel() {

    /**
     * Set to true after any local removal in deleteEventData and never reset in this class, so it
     * reports whether at least one event was removed during this view model's lifetime.
     */
    var hasDeletedEvent: Boolean = false

    // coroutine names for debugging
    private val coroutineName = CoroutineName(TAG)

    /**
     * Every change goes through update, so coroutines running at the same time on IO and Default
     * do not overwrite each other's fields.
     */
    private val viewModelState = MutableStateFlow(createDefaultViewModelState())

    /**
     * Must be created before uiState, because uiState's initial value calls it while the object is
     * still being constructed.
     */
    private val uiStateHelper = EventListUiStateHelper(resourceRepository)
    /**
     * If two cameras share an id, associateBy keeps the last one. WhileSubscribed(5000) keeps the
     * upstream running for five seconds after the last collector leaves.
     */
    private val cameraNames = cameraRepository.cameraList
        .map { cameras -> cameras.associateBy { it.id }.mapValues { it.value.name } }
        .flowOn(Dispatchers.IO)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = mapOf()
        )
    /**
     * Holds events whose unfavorite request is still in flight. load applies it to freshly fetched
     * pages so these events do not show as favorites again.
     */
    private val pendingUnFavoriteEventSet: MutableStateFlow<Set<EventFavoriteManager.PendingEvent>> =
        MutableStateFlow(emptySet())

    /**
     * UI state exposed to the UI
     */
    val uiState: StateFlow<EventListUiState> = combine(
        viewModelState,
        cameraNames
    ) { viewModelState: EventListViewModelState, cameraNames: Map<Int, String> ->
        uiStateHelper.toUiState(viewModelState, cameraNames)
    }.flowOn(Dispatchers.Default).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = uiStateHelper.toUiState(createDefaultViewModelState(), emptyMap())
    )

    // region one-time events
    private val _uiAction = MutableSharedFlow<EventListUiAction>(extraBufferCapacity = 1)
    /**
     * The flow has no replay, so an action emitted while nothing collects is lost. The extra
     * buffer slot lets one emission go through without waiting for a slow collector.
     */
    val uiAction: SharedFlow<EventListUiAction> = _uiAction.asSharedFlow()

    // end region one-time events

    init {
        // Collection starts at construction, before any load; favorite changes that arrive while
        // events is empty have no effect, since setEventFavorite finds no match.
        observeEventFavoriteState()
    }

    /**
     * Public method to set the view model initial load conditions.
     */
    fun load(title: String, defaultLoadConditions: LoadConditions) {
        // Title and defaults are stored even when a load is already running, so a later
        // clearAllFilters resets to these values.
        viewModelState.update {
            it.copy(title = title, defaultLoadConditions = defaultLoadConditions)
        }

        // Any non-null loadingType blocks a new initial load, which keeps one of LOAD, REFRESH and
        // LOAD_MORE from starting while another runs.
        if (isLoading()) return

        // This is set synchronously before launching, so a second call made right away is already
        // rejected by isLoading.
        viewModelState.update { it.copy(loadingType = LoadingType.LOAD) }
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            viewModelState.update {
                it.copy(isAdmin = SynoUtils.isUserAdmin())
            }

            // The request starts from the given defaults rather than the current loadConditions.
            // The new version stamp is what load later compares against the stored conditions.
            val loadConditions =
                defaultLoadConditions.copy(version = LoadConditions.newVersion())

            // A start index of 0 replaces the whole list and resets the scroll position.
            load(LoadingType.LOAD, 0, loadConditions)
        }
    }

    /**
     * Public method to get a specific event.
     */
    suspend fun getEvent(eventId: Long, eventType: Event.Type?): Event? {
        // A match needs both id and type, as everywhere in this class. The search runs on the
        // current state snapshot, and null is returned when nothing matches.
        return withContext(Dispatchers.IO) {
            viewModelState.value.events.firstOrNull { it.id == eventId && it.type == eventType }
        }
    }

    /**
     * Public method to scroll to a specific event in the list.
     * @param eventId The ID of the event to scroll to
     * @param eventType The type of the event to scroll to
     */
    fun scrollToEvent(eventId: Long, eventType: Event.Type) {
        // The position is counted in the flattened grid, where each group adds one header cell
        // before its items. Example: group A with 3 items and group B whose second item is the
        // target gives A header 1, A items 4, B header 5, B first item 6, so the target is at 6.
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            val state: EventListUiState = uiState.value
            // While uiState is in any other variant, the call does nothing and scrollTarget is
            // left unchanged.
            if (state !is EventListUiState.EventList) return@launch

            // Find the event's position in the hierarchical structure
            var targetPosition = 0
            var found = false

            for ((_, items) in state.items) {
                targetPosition++ // for group header
                for (item in items) {
                    if (item is EventListUiState.Item.Event && item.eventId == eventId && item.type == eventType) {
                        found = true
                        break
                    }
                    targetPosition++
                }
                if (found) break
            }

            // If the event is not in the current list, the previous scrollTarget stays.
            if (found) {
                val target = ScrollTarget(eventId, eventType, targetPosition)

                viewModelState.update {
                    it.copy(scrollTarget = target)
                }
            }
        }
    }

    /**
     * Public method to clear the scroll target.
     * When the list has scrolled to the target position, scrollTarget should be set to null
     * to prevent the next scroll.
     */
    fun clearScrollTarget() {
        viewModelState.update {
            it.copy(scrollTarget = null)
        }
    }

    fun showSnackbar(snackbarState: BCSnackbarState) {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {

            // Sent through _uiAction, so anything that collects uiAction receives it. With no
            // collector at that moment, the action is dropped.
            _uiAction.emit(EventListUiAction.ShowSnackbar(snackbarState))
        }
    }

    /**
     * Public method to get current events for player use
     */
    fun getEventsForPlayer(): List<Event> {
        // Returns the current events in load order, before any grouping done by the UI state
        // helper.
        return viewModelState.value.events
    }

    /**
     * Hands out the writable flow, so other code can emit actions into the same stream that
     * uiAction exposes.
     */
    fun getUiActionMutableSharedFlow(): MutableSharedFlow<EventListUiAction> {
        return _uiAction
    }

    /**
     * Public method to refresh events list.
     */
    fun refresh() {
        if (isLoading()) return

        viewModelState.update { it.copy(loadingType = LoadingType.REFRESH) }
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            // Keeps the current filters and only gives them a new version, so the refreshed page
            // replaces the list from index 0.
            val loadConditions =
                viewModelState.value.loadConditions.copy(version = LoadConditions.newVersion())
            load(LoadingType.REFRESH, 0, loadConditions)
        }
    }

    /**
     * Public method to load more events.
     */
    fun loadMore() {
        if (isLoading()) return

        viewModelState.update { it.copy(loadingType = LoadingType.LOAD_MORE) }
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            val state = viewModelState.value
            val loadConditions =
                state.loadConditions.copy(version = LoadConditions.newVersion())
            // The next page starts after the events already held. Example: with 100 events loaded,
            // the request asks for 100 more starting at index 100.
            val startIndex = state.events.size

            load(LoadingType.LOAD_MORE, startIndex, loadConditions)
        }
    }

    fun filterByCameras(cameraIds: List<Int>?) {
        // Copies the current conditions and changes only the cameras; filter skips the load if the
        // result equals what is already stored.
        val conditions = viewModelState.value.loadConditions.copy(cameraIds = cameraIds)
        filter(conditions)
    }

    fun filterByDate(range: LongRange?, sortOrder: SortOrder, isCustom: Boolean) {
        // A null range sets timeMillisRange to null, so fetchEventList sends no time range.
        val conditions = viewModelState.value.loadConditions.copy(
            timeMillisRange = range?.toPair(),
            isTimeRangeCustom = isCustom,
            sortOrder = sortOrder
        )
        filter(conditions)
    }

    fun filterByType(type: Event.Type?, kinds: List<Event.Kind>?) {
        val conditions = viewModelState.value.loadConditions.copy(type = type, kinds = kinds)
        filter(conditions)
    }

    fun clearAllFilters() {
        // Goes back to the defaults last passed to load, or LoadConditions.DEFAULT if load was
        // never called.
        val conditions = viewModelState.value.defaultLoadConditions
        filter(conditions)
    }

    /**
     * Deletes an event by its ID.
     * If the deletion fails, emits a [BCSnackbarState.DeleteEvent.Failed] event.
     * If the deletion succeeds, emits a [BCSnackbarState.DeleteEvent.Success] event.
     *
     * @param eventId The ID of the event to be deleted.
     */
    fun deleteEvent(eventId: Long, eventType: Event.Type) {
        // A type with no server-side counterpart cannot be deleted, so failure is reported without
        // sending a request.
        val beeCamEventType = with(Event.Type) { eventType.toBeeCamEventType }
        if (beeCamEventType == null) {
            showSnackbar(BCSnackbarState.DeleteEvent.Failed)
            return
        }

        // The repository takes Int ids, so the Long id is narrowed with toInt, which keeps only
        // its low 32 bits.
        val eventPairList = listOf(Pair(beeCamEventType, eventId.toInt()))
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            viewModelState.update { it.copy(isDeletingEvent = true) }
            // runCatching turns any exception from the repository into a failed result instead of
            // ending the coroutine.
            val result = runCatching { eventRepository.deleteEvents(eventPairList) }
            if (result.isSuccess) {
                showSnackbar(BCSnackbarState.DeleteEvent.Success)
                // The event is removed locally only after the server call succeeds.
                deleteEventData(eventId, eventType)
            }
            if (result.isFailure) {
                showSnackbar(BCSnackbarState.DeleteEvent.Failed)
            }
            // Cleared on both outcomes, so the deleting flag never stays set after the call.
            viewModelState.update { it.copy(isDeletingEvent = false) }
        }
    }

    /**
     * Deletes event data locally by pairing the given event ID and type from the list of events.
     */
    fun deleteEventData(eventId: Long, eventType: Event.Type) {
        // Public so callers can also drop an event from the local list without a server call.
        // Every entry with the same id and type is removed.
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            // Local data sync
            viewModelState.update { viewModelState: EventListViewModelState ->
                val events: List<Event> = viewModelState.events
                // Delete the event
                val newEvents: List<Event> = events.filterNot { it.id == eventId && it.type == eventType }
                viewModelState.copy(events = newEvents)
            }
            hasDeletedEvent = true
        }
    }

    /**
     *  Observe the favorite state of the event list
     */
    private fun observeEventFavoriteState() {
        // Runs for the whole lifetime of viewModelScope. Assigning the when to a Unit value makes
        // the compiler require every subtype to be handled.
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            eventFavoriteManager.favoriteStates.collect { state ->
                val _exhaustive: Unit = when (state) {
                    is EventFavoriteState.Favorite -> handleFavoriteState(state)

                    is EventFavoriteState.UnFavorite -> handleUnFavoriteState(state)
                }
            }
        }
    }

    /**
     * Handle the favorite state of the event list
     */
    fun handleFavoriteState(state: EventFavoriteState.Favorite) {
        // Action marks the event as a favorite right away, before the server answers. Success sets
        // it again and confirms with a snackbar, and Failure restores false.
        val _exhaustive: Unit = when (state) {
            is EventFavoriteState.Favorite.Action -> {
                setEventFavorite(
                    state.eventId,
                    state.eventType,
                    true,
                )
            }

            is EventFavoriteState.Favorite.Result.Success -> {
                setEventFavorite(
                    state.eventId,
                    state.eventType,
                    true,
                )
                showSnackbar(BCSnackbarState.Favorite.Added)
            }

            is EventFavoriteState.Favorite.Result.Failure -> {
                setEventFavorite(state.eventId, state.eventType, false)
                showSnackbar(BCSnackbarState.Favorite.Failed)
            }
        }
    }

    /**
     * Handle the unfavorite state of the event list
     */
    fun handleUnFavoriteState(state: EventFavoriteState.UnFavorite) {
        // The unfavorite flow goes Action, then Pending, then either Cancel or Result. Action
        // clears the flag at once and shows a snackbar that carries the event's id and type.
        val _exhaustive: Unit = when (state) {
            is EventFavoriteState.UnFavorite.Action -> {
                setEventFavorite(
                    state.eventId,
                    state.eventType,
                    false
                )

                // show the Unfavorite dialog
                showSnackbar(
                    BCSnackbarState.Favorite.UnFavorite(state.eventId, state.eventType)
                )
            }

            is EventFavoriteState.UnFavorite.Pending -> {
                // add the event to the pending list
                pendingUnFavoriteEventSet.update {
                    // Membership is tested with freshly built PendingEvent values, so adding and
                    // removing depend on PendingEvent equality by id and type.
                    it + EventFavoriteManager.PendingEvent(
                        state.eventId,
                        state.eventType
                    )
                }
            }

            is EventFavoriteState.UnFavorite.Cancel -> {
                // cancel the unfavorite event
                setEventFavorite(
                    state.eventId,
                    state.eventType,
                    true
                )
                // Cancel marks the event as a favorite again and drops it from the pending set, so
                // the next load no longer forces it to unfavorited.
                pendingUnFavoriteEventSet.update {
                    it - EventFavoriteManager.PendingEvent(state.eventId, state.eventType)
                }
            }

            is EventFavoriteState.UnFavorite.Result -> {
                // unmark the event as favorite, or restore it when the unfavorite failed
                setEventFavorite(
                    state.eventId,
                    state.eventType,
                    state is EventFavoriteState.UnFavorite.Result.Failure
                )
                // remove the event from the pending list
                pendingUnFavoriteEventSet.update {
                    // Removed on both Success and Failure, so the pending set only holds requests
                    // that have not finished.
                    it - EventFavoriteManager.PendingEvent(state.eventId, state.eventType)
                }
            }
        }
    }

    /**
     * Set the favorite state of the event list
     */
    private fun setEventFavorite(
        eventId: Long,
        eventType: Event.Type,
        isFavorite: Boolean
    ) {
        // Only the first event matching id and type is changed, and the list is rebuilt so the
        // state holds a new list instance.
        viewModelState.update {
            val events = it.events

            val index = events.indexOfFirst { event ->
                event.id == eventId && event.type == eventType
            }

            if (index != -1) {
                val updatedEvent = events[index].copy(isFavorite = isFavorite)
                val updatedEvents = events.toMutableList().apply {
                    this[index] = updatedEvent
                }
                it.copy(events = updatedEvents)
            } else {
                // If the event is not loaded, for example because it was deleted or lies beyond
                // the loaded pages, the state is left unchanged.
                it
            }
        }
    }

    private fun createDefaultViewModelState(): EventListViewModelState {
        // Each call builds a new LazyGridState, so uiState's initial value and viewModelState do
        // not share one grid state.
        return EventListViewModelState(
            true,
            title = "",
            defaultLoadConditions = LoadConditions.DEFAULT,
            loadingType = null,
            loadConditions = LoadConditions.DEFAULT,
            events = emptyList(),
            listState = LazyGridState(),
            scrollTarget = null,
            isAdmin = false,
            isDeletingEvent = false
        )
    }

    private fun isLoading(): Boolean {
        // LoadingType.FILTER counts as well, so refresh and load more are refused while a filter
        // load runs.
        return viewModelState.value.loadingType != null
    }

    private fun filter(conditions: LoadConditions) {
        // filter does not check isLoading, so it can start while another load runs. The
        // overlapping result is still applied unless its version is older than the conditions
        // stored when it finishes.
        if (viewModelState.value.loadConditions.isSameConditions(conditions)) return

        viewModelState.update {
            // The new conditions are stored before the fetch, so the next filter call builds on
            // them even if this load later fails.
            it.copy(loadingType = LoadingType.FILTER, loadConditions = conditions)
        }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            val loadConditions = conditions.copy(version = LoadConditions.newVersion())
            load(LoadingType.FILTER, 0, loadConditions)
        }
    }

    private suspend fun load(loadingType: LoadingType, startIndex: Int, conditions: LoadConditions) {
        // Any failure, whether in the fetch or in mapping a single event, gives null: it is
        // reported as a failed connection and the shown events and scroll position stay as they are.
        val newEvents: List<Event>? = kotlin.runCatching {
            val eventListModel: EventListModel = fetchEventList(startIndex, conditions)
            eventListModel.events.map { eventModel ->
                val videoSize = runCatching {
                    // Takes the first two comma-separated integers of thumbToken. Example:
                    // "640,480" gives (640, 480), while a token with fewer parts or text that is
                    // not a number gives (0, 0).
                    val videoSizeStr = eventModel.thumbToken.split(",")
                    Pair(videoSizeStr[0].toInt(), videoSizeStr[1].toInt())
                }.getOrDefault(Pair(0, 0))
                // Server type values with no match become UNKNOWN; TAMPER maps to TAMPERING and
                // ANIMAL to PETS.
                val type: Event.Type = when (eventModel.beeEventType) {
                    BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                    BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                    BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                    BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                    BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                    BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                    BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                    else -> Event.Type.UNKNOWN
                }
                val thumbnailUrl: String =
                    eventRepository.getThumbnailUrl(eventModel.id.toString(), eventModel.beeEventType)

                // Start and end times are multiplied by 1000, from seconds to milliseconds.
                // Example: 1500 becomes 1_500_000.
                Event(
                    eventModel.id.toLong(),
                    eventModel.cameraId,
                    eventModel.locked,
                    eventModel.startTime * 1000L,
                    eventModel.endTime * 1000L,
                    videoSize,
                    type,
                    thumbnailUrl
                )
            }
        }.getOrElse {
            // showSnackbar launches its own coroutine, so this lambda does not have to suspend.
            showSnackbar(BCSnackbarState.NetworkConnection.CantConnect)
            null
        }

        viewModelState.update {
            // A load whose version is lower than the stored one only clears loadingType; its
            // events and conditions are thrown away.
            if (conditions.version < it.loadConditions.version) {
                // local data is outdated, do not update it
                it.copy(loadingType = null)
            } else {
                // Use the pending unfavorite event set to set the event to unfavorite
                val updateEventList: List<Event> = if (newEvents == null) it.events else setEventUnFavoriteByPendingEventSet(
                    events = appendEventsIfNeeded(
                        currentEvents = it.events,
                        loadingType = loadingType,
                        sortOrder = conditions.sortOrder,
                        newEvents = newEvents
                    ),
                    pendingEventSet = pendingUnFavoriteEventSet.value
                )
                // A successful load other than LOAD_MORE gets a fresh LazyGridState, which puts
                // the list back at the top.
                it.copy(
                    loadingType = null,
                    loadConditions = conditions,
                    events = updateEventList,
                    listState = if (loadingType == LoadingType.LOAD_MORE || newEvents == null) {
                        // keep the list scroll position when load more or when the load failed
                        it.listState
                    } else {
                        // reset the list scroll position to top
                        LazyGridState()
                    }
                )
            }
        }
    }

    private suspend fun fetchEventList(startIndex: Int, conditions: LoadConditions): EventListModel {
        return withContext(Dispatchers.IO) {
            val isLocked = conditions.isLocked
            val cameraIds = conditions.cameraIds
            // This is the reverse of the mapping in load. UNKNOWN or a null type leaves eventTypes
            // empty.
            val beeCamEventType: BeeCamEvent.Type? = when (conditions.type) {
                Event.Type.MOTION -> BeeCamEvent.Type.MOTION
                Event.Type.AUDIO -> BeeCamEvent.Type.AUDIO
                Event.Type.TAMPERING -> BeeCamEvent.Type.TAMPER
                Event.Type.PEOPLE -> BeeCamEvent.Type.PEOPLE
                Event.Type.VEHICLE -> BeeCamEvent.Type.VEHICLE
                Event.Type.PETS -> BeeCamEvent.Type.ANIMAL
                Event.Type.INTRUSION -> BeeCamEvent.Type.INTRUSION
                else -> null
            }
            val eventTypes = listOfNotNull(beeCamEventType)
            // A null kinds list stays null; otherwise each kind is mapped one-to-one to the
            // server's kind.
            val eventKinds: List<BeeCamEvent.Kind>? = conditions.kinds?.map { kind ->
                when (kind) {
                    Event.Kind.DETECTED -> BeeCamEvent.Kind.DETECTED
                    Event.Kind.INTRUSION -> BeeCamEvent.Kind.INTRUSION
                    Event.Kind.CROWDED -> BeeCamEvent.Kind.CROWDED
                    Event.Kind.LOITERING -> BeeCamEvent.Kind.LOITERING
                }
            }
            // The range is dropped when either bound is negative. Example: (-1, 5000) sends no
            // time range at all.
            val timeRange: LongRange? = conditions.timeMillisRange?.toLongRange()?.takeIf {
                it.first >= 0 && it.last >= 0
            }
            val isAscending = conditions.sortOrder == SortOrder.ASCENDING
            // Always asks for EVENT_PAGE_COUNT events starting at startIndex.
            eventRepository.getEventList(
                startIndex,
                EVENT_PAGE_COUNT,
                cameraIds,
                eventTypes,
                eventKinds,
                timeRange,
                isLocked,
                isAscending
            )
        }
    }

    private fun appendEventsIfNeeded(
        currentEvents: List<Event>,
        loadingType: LoadingType,
        sortOrder: SortOrder,
        newEvents: List<Event>
    ): List<Event> {
        // Only LOAD_MORE merges with the current list; every other loading type replaces it with
        // the new page.
        if (loadingType == LoadingType.LOAD_MORE) {
            // Drops new events whose id and type are already held, which can happen when the
            // server's list shifted between pages.
            val updatedNewEvent =
                newEvents.filter { newEvent ->
                    // Remove the duplicate events when loading more
                    currentEvents.none { it.id == newEvent.id && it.type == newEvent.type }
                }
            return appendEventsWithSorting(currentEvents, updatedNewEvent, sortOrder)
        }
        return newEvents
    }

    private fun appendEventsWithSorting(
        currentEvents: List<Event>,
        newEvents: List<Event>,
        sortOrder: SortOrder
    ): List<Event> {
        // A start time of 0, or an empty list, means "no value" here and turns off the sorting
        // check.
        val firstItemStartTime: Long = newEvents.firstOrNull()?.startTime ?: 0
        val lastItemStartTime: Long = currentEvents.lastOrNull()?.startTime ?: 0
        val currentTotalList = currentEvents + newEvents
        // Only the boundary is checked. Example: in descending order, a current last start of 500
        // and a new first start of 800 are out of order, so the whole list is sorted again; a new
        // first start of 400 is simply appended.
        if (firstItemStartTime != 0L && lastItemStartTime != 0L) {
            if (sortOrder == SortOrder.ASCENDING) {
                if (lastItemStartTime > firstItemStartTime) {
                    return currentTotalList.sortedBy { it.startTime }
                }
            } else if (sortOrder == SortOrder.DESCENDING) {
                if (lastItemStartTime < firstItemStartTime) {
                    return currentTotalList.sortedByDescending { it.startTime }
                }
            }
        }
        // Any sort order other than ascending or descending is appended without sorting.
        return currentTotalList
    }

    /**
     * Set the event to unfavorite by the pending event set
     */
    private fun setEventUnFavoriteByPendingEventSet(
        events: List<Event>,
        pendingEventSet: Set<EventFavoriteManager.PendingEvent>
    ): List<Event> {
        // Fetched data can still mark pending events as favorites, so those events are forced to
        // unfavorited here.
        return events.map { event ->
            if (pendingEventSet.contains(
                    EventFavoriteManager.PendingEvent(
                        event.id,
                        event.type
                    )
                )
            ) {
                event.copy(isFavorite = false)
            } else {
                event
            }
        }
    }

    companion object {
        /**
         * Used as the coroutine name for every coroutine this class launches.
         */
        private const val TAG = "EventOverviewViewModel"
        /**
         * Page size for each request; it is also how far loadMore moves the start index when a
         * full page was returned.
         */
        private const val EVENT_PAGE_COUNT = 100

        /**
         * Builds the repositories from the app's singletons and context, so the view model can be
         * obtained through ViewModelProvider without any arguments.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val eventFavoriteManager = EventFavoriteManager.getInstance()

                val eventRepository =
                    EventRepository(EventPreference.getInstance(), BeeCamApiManager)

                val cameraRepository = CameraRepository(CameraDataManager.getInstance())
                val resourceRepository = ResourceRepository(App.getContext())
                EventListViewModel(
                    eventFavoriteManager,
                    eventRepository,
                    cameraRepository,
                    resourceRepository
                )
            }
        }
    }
}

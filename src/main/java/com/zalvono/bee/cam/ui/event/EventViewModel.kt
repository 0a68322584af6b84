/*
 * Holds the event screen's state in one MutableStateFlow and turns it into UI state by combining
 * it with a camera id-to-name map. load() fills in the user and station ids and then fetches the
 * event overview from the remote repository into the local store; collectEventsFlow reacts to each
 * new user/station pair by re-collecting events through collectEventOverview and writing them back
 * into the state. Favorite and un-favorite progress arrives on EventFavoriteManager's
 * favoriteStates stream and patches matching events in both the `all` and `collection` lists.
 * One-off effects such as snackbars and scroll-to-top go through a separate shared flow rather
 * than the state.
 */
package com.zalvono.bee.cam.ui.event

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.local.BCDatabaseManager
import com.zalvono.bee.cam.data.local.EventOverviewRepository
import com.zalvono.bee.cam.data.local.QuickViewLastViewedRepository
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.data.local.preference.EventPreference
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.data.remote.EventRepository
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteManager
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteState
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.EventUiAction
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class EventViewModel(
    internal val eventRepository: EventRepository,
    internal val eventOverviewRepository: EventOverviewRepository,
    private val eventFavoriteManager: EventFavoriteManager,
    private val downloadManager: DownloadManager,
    private val cameraRepository: CameraRepository,
    private val resourceRepository: ResourceRepository,
    internal val quickViewLastViewedRepository: QuickViewLastViewedRepository
) : ViewModel() {

    companion object {
        private const val TAG = "EventViewModel"

        /**
         * Builds the view model from process-wide singletons and the App context, so every
         * instance made by this factory shares the same preference, database, favorite and
         * download managers.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                EventViewModel(
                    eventRepository = EventRepository(
                        EventPreference.getInstance(),
                        BeeCamApiManager
                    ),
                    eventOverviewRepository = EventOverviewRepository(BCDatabaseManager.getInstance()),
                    eventFavoriteManager = EventFavoriteManager.getInstance(),
                    downloadManager = DownloadManager.getInstance(),
                    cameraRepository = CameraRepository(CameraDataManager.getInstance()),
                    resourceRepository = ResourceRepository(App.getContext()),
                    quickViewLastViewedRepository = QuickViewLastViewedRepository(BCDatabaseManager.getInstance())
                )
            }
        }
    }

    /**
     * Added to every coroutine this class launches, so they can all be told apart by name.
     */
    private val coroutineName = CoroutineName("EventViewModel")

    /**
     * All writes go through update, which applies each change atomically to the latest value, so
     * IO coroutines running side by side do not overwrite each other's fields.
     */
    internal val viewModelState = MutableStateFlow(EventViewModelState.DEFAULT)

    private val uiStateHelper = EventUiStateHelper(resourceRepository)

    /**
     * Turns the camera list into an id-to-name lookup, for example cameras (1, "Front") and (2,
     * "Yard") become {1="Front", 2="Yard"}. It starts as an empty map and keeps its upstream
     * running for 5 seconds after the last subscriber leaves.
     */
    private val cameraNames = cameraRepository.cameraList
        .map { cameraList -> cameraList.associate { it.id to it.name } }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    private val pendingUnFavoriteEventSet = MutableStateFlow(setOf<EventFavoriteManager.PendingEvent>())

    /**
     * The combine lambda ignores the boolean and reads cameraNames.value directly, so the second
     * flow only acts as a trigger to rebuild UI state when camera names arrive. The initial value
     * is built at construction, while cameraNames still holds its empty starting map.
     */
    val uiState = combine(
        viewModelState,
        cameraNames.map { it.isNotEmpty() }
    ) { state, _ ->
        uiStateHelper.toUiState(state, cameraNames.value)
    }
        .flowOn(Dispatchers.IO)
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = uiStateHelper.toUiState(EventViewModelState.DEFAULT, cameraNames.value)
        )

    /**
     * With no replay, actions emitted while nobody collects are dropped; the one-slot buffer lets
     * a single emission complete without waiting for a slow collector.
     */
    private val _uiAction = MutableSharedFlow<EventUiAction>(extraBufferCapacity = 1)
    val uiAction = _uiAction.asSharedFlow()

    /**
     * Runs after the property initializers above it, so both collectors see ready flows; isLoading
     * below is a getter with no backing field, so declaring it later is harmless.
     */
    init {
        observeEventFavoriteState()
        collectEventsFlow()
    }

    /**
     * True from the moment load or reload marks the state refreshing until its fetch ends, which
     * makes a second call during that time return without doing anything.
     */
    private val isLoading
        get() = viewModelState.value.isRefreshing

    /**
     * Missing auth info yields empty userId and stationId. Changing that pair is what makes
     * collectEventsFlow switch to the matching stored events.
     */
    fun load() {
        if (isLoading) return
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            viewModelState.update {
                it.copy(
                    isRefreshing = true,
                    isAdmin = SynoUtils.isUserAdmin(),
                    userId = BSAuthManager.getLocalInfo()?.first?.identifier.orEmpty(),
                    stationId = BSAuthManager.getLocalInfo()?.second?.id.orEmpty()
                )
            }
            // Must come after the update above, because loadEvents reads userId and stationId from
            // the state to key what it stores.
            loadEvents()
            // refreshTrigger gets a fresh timestamp, so the state changes even when the fetched
            // events are identical.
            viewModelState.update {
                it.copy(
                    isRefreshing = false,
                    refreshTrigger = System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Same refresh as load, but it keeps the current admin flag and user and station ids.
     */
    fun reload() {
        if (isLoading) return
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            viewModelState.update { it.copy(isRefreshing = true) }
            loadEvents()
            viewModelState.update {
                it.copy(
                    isRefreshing = false,
                    refreshTrigger = System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Any exception from the fetch is caught and nothing is written, so the previously stored
     * overview stays. On success the overview is saved under the user, station and API name,
     * method and version.
     */
    private suspend fun loadEvents() {
        runCatching {
            eventRepository.getEventOverview()
        }.onSuccess {
            eventOverviewRepository.updateEventOverviewModel(
                eventOverviewModel = it,
                userId = viewModelState.value.userId,
                stationId = viewModelState.value.stationId,
                apiName = eventRepository.getApiName(),
                apiMethod = eventRepository.getApiMethodOverview(),
                apiVersion = eventRepository.getApiVersion()
            )
        }
    }

    /**
     * A null event counts as not new. The type is passed as its enum ordinal, so reordering
     * Event.Type changes which stored records match.
     */
    suspend fun hasNewEvent(event: Event?): Boolean {
        return if (event != null) {
            quickViewLastViewedRepository.isNewEvent(
                event.startTime,
                event.type.ordinal,
                viewModelState.value.userId,
                viewModelState.value.stationId
            )
        } else {
            false
        }
    }

    /**
     * Clears the new-event flag at once for the quick-view entry of this type. If the map has no
     * entry for the filter, it stays absent.
     */
    fun setQuickViewEventViewed(
        type: Event.Type
    ) {
        val filter = EventViewModelState.Filter(type)
        val events = viewModelState.value.events
        // Read before the update, so the background call receives the entry as it was, with its
        // flag not yet cleared.
        val cacheEvent = events.quickView[filter]
        viewModelState.update {
            val latestQuickView = it.events.quickView.toMutableMap()
            latestQuickView[filter]?.let { latest -> latestQuickView[filter] = latest.copy(hasNewEvent = false) }
            it.copy(events = it.events.copy(quickView = latestQuickView))
        }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            quickViewEventViewed(this@EventViewModel, cacheEvent, type)
        }
    }

    suspend fun isUnFavoriteEventTipShown(): Boolean {
        return eventRepository.isUnFavoriteEventTipShown()
    }

    suspend fun setUnFavoriteEventTipShown() {
        eventRepository.setUnFavoriteEventTipShown()
    }

    /**
     * Both id and type must match, and the `all` list is searched before `collection`, so an event
     * present in both comes from `all`.
     */
    suspend fun getEvent(eventId: Long, eventType: Event.Type): Event? {
        return withContext(Dispatchers.IO) {
            // find event in `all` list at first
            viewModelState.value.events.all.list.firstOrNull {
                it.id == eventId && it.type == eventType
            } ?: viewModelState.value.events.collection.list.firstOrNull {
                // or find event in `collection` list
                it.id == eventId && it.type == eventType
            }
        }
    }

    suspend fun getAllEvent(eventId: Long, eventType: Event.Type): Event? {
        return withContext(Dispatchers.IO) {
            viewModelState.value.events.all.list.firstOrNull {
                it.id == eventId && it.type == eventType
            }
        }
    }

    /**
     * Returns the current list object; favorite changes swap in a new list instead of editing this
     * one, so callers keep an unchanged snapshot.
     */
    fun getAllEventsForPlayer(): List<Event> {
        return viewModelState.value.events.all.list
    }

    suspend fun getCollectionEvent(eventId: Long, eventType: Event.Type): Event? {
        return withContext(Dispatchers.IO) {
            viewModelState.value.events.collection.list.firstOrNull {
                it.id == eventId && it.type == eventType
            }
        }
    }

    fun getCollectionEventsForPlayer(): List<Event> {
        return viewModelState.value.events.collection.list
    }

    /**
     * Shows Added only for a Success result; every other result shows Failed.
     */
    fun favoriteEvent(eventId: Long, eventType: Event.Type) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            when (eventFavoriteManager.favorite(eventId, eventType)) {
                is EventFavoriteState.Favorite.Result.Success -> showSnackbar(BCSnackbarState.Favorite.Added)
                else -> showSnackbar(BCSnackbarState.Favorite.Failed)
            }
        }
    }

    /**
     * The resulting Action, Pending, Cancel and Result states come back through favoriteStates and
     * are applied in handleUnFavoriteState.
     */
    fun unFavoriteEvent(eventId: Long, eventType: Event.Type) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            eventFavoriteManager.unFavoriteWithDelay(eventId, eventType)
        }
    }

    fun cancelUnFavoriteEvent(eventId: Long, eventType: Event.Type) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            eventFavoriteManager.cancelUnFavorite(eventId, eventType)
        }
    }

    /**
     * Event types with no BeeCam mapping fail right away, without launching any work.
     */
    fun deleteEvent(eventId: Long, eventType: Event.Type) {
        val beecamType = with(Event.Type) { eventType.toBeeCamEventType }
        if (beecamType == null) {
            showSnackbar(BCSnackbarState.DeleteEvent.Failed)
            return
        }
        // toInt keeps only the low 32 bits, so an id outside the Int range is sent as a different
        // number.
        val idsWithType = listOf(beecamType to eventId.toInt())

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            viewModelState.update { it.copy(isDeletingEvent = true) }
            runCatching {
                eventRepository.deleteEvents(idsWithType)
            }.onSuccess {
                showSnackbar(BCSnackbarState.DeleteEvent.Success)
                // reload returns without doing anything if a refresh is already running, and
                // otherwise refreshes in its own coroutine.
                reload()
            }.onFailure {
                showSnackbar(BCSnackbarState.DeleteEvent.Failed)
            }
            // Cleared after both success and failure, and possibly before the reload started above
            // has finished.
            viewModelState.update { it.copy(isDeletingEvent = false) }
        }
    }

    /**
     * The snackbar is shown only after addEventTask returns.
     */
    fun downloadEvent(event: Event) {
        viewModelScope.launch(Dispatchers.IO + coroutineName) {
            downloadManager.addEventTask(event)

            showSnackbar(BCSnackbarState.Download)
        }
    }

    fun shareEvent(event: Event) {
        viewModelScope.launch(Dispatchers.IO + coroutineName) {
            downloadManager.doShareEventTask(event)
        }
    }

    /**
     * Uses Default because emitting involves no blocking IO.
     */
    fun showSnackbar(snackbarState: BCSnackbarState) {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _uiAction.emit(EventUiAction.ShowSnackbar(snackbarState))
        }
    }

    fun scrollToTop() {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _uiAction.emit(EventUiAction.ScrollToTop)
        }
    }

    /**
     * Runs for as long as viewModelScope lives and sends each state to the favorite or un-favorite
     * handler.
     */
    private fun observeEventFavoriteState() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            eventFavoriteManager.favoriteStates.collect { eventFavoriteState ->
                when (eventFavoriteState) {
                    is EventFavoriteState.Favorite -> handleFavoriteState(eventFavoriteState)
                    is EventFavoriteState.UnFavorite -> handleUnFavoriteState(eventFavoriteState)
                }
            }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun collectEventsFlow() {
        // The user/station pair of the DEFAULT state is collected too, before load sets the real
        // ids.
        viewModelScope.launch(coroutineName) {
            // distinctUntilChanged is needed because the collect below writes back into
            // viewModelState; without it, each event update would restart collectEventOverview.
            viewModelState.map { it.userId to it.stationId }
                .distinctUntilChanged()
                .flatMapLatest { flow<EventViewModelState.Events> { collectEventOverview(it, this@EventViewModel) } }
                .collect { events ->
                    viewModelState.update { it.copy(events = events) }
                }
        }
    }

    /**
     * An Action sets the flag to true before the result arrives, and a Failure sets it back to
     * false.
     */
    internal fun handleFavoriteState(state: EventFavoriteState.Favorite) {
        when (state) {
            is EventFavoriteState.Favorite.Action -> {
                setEventFavorite(state.eventId, state.eventType, true)
            }

            is EventFavoriteState.Favorite.Result.Failure -> {
                setEventFavorite(state.eventId, state.eventType, false)
                showSnackbar(BCSnackbarState.Favorite.Failed)
            }

            is EventFavoriteState.Favorite.Result.Success -> {
                setEventFavorite(state.eventId, state.eventType, true)
                showSnackbar(BCSnackbarState.Favorite.Added)
            }
        }
    }

    /**
     * An Action clears the flag at once and offers an undo snackbar that carries the event id and
     * type. A Cancel restores the flag and removes the pending entry.
     */
    internal fun handleUnFavoriteState(state: EventFavoriteState.UnFavorite) {
        when (state) {
            is EventFavoriteState.UnFavorite.Action -> {
                setEventFavorite(state.eventId, state.eventType, false)
                showSnackbar(BCSnackbarState.Favorite.UnFavorite(state.eventId, state.eventType))
            }

            is EventFavoriteState.UnFavorite.Cancel -> {
                setEventFavorite(state.eventId, state.eventType, true)
                pendingUnFavoriteEventSet.update {
                    it - EventFavoriteManager.PendingEvent(state.eventId, state.eventType)
                }
            }

            is EventFavoriteState.UnFavorite.Pending -> {
                pendingUnFavoriteEventSet.update {
                    it + EventFavoriteManager.PendingEvent(state.eventId, state.eventType)
                }
            }

            is EventFavoriteState.UnFavorite.Result -> {
                // Final result clears the pending entry; a failure restores the flag.
                setEventFavorite(state.eventId, state.eventType, state is EventFavoriteState.UnFavorite.Result.Failure)
                pendingUnFavoriteEventSet.update {
                    it - EventFavoriteManager.PendingEvent(state.eventId, state.eventType)
                }
            }
        }
    }

    /**
     * Looks up the first match in each list separately, so an event present in only one list is
     * updated there alone, and an event in neither list leaves the state unchanged.
     */
    private fun setEventFavorite(eventId: Long, eventType: Event.Type, isFavorite: Boolean) {
        val contains: (Event) -> Boolean = { it.id == eventId && it.type == eventType }
        with(viewModelState.value.events) {
            all.list.indexOfFirst(contains).let {
                if (it != -1) setAllEventFavorite(it, isFavorite)
            }

            collection.list.indexOfFirst(contains).let {
                if (it != -1) setCollectionEventFavorite(it, isFavorite)
            }
        }
    }

    /**
     * The index comes from the state read in setEventFavorite. This method builds the new list
     * from viewModelState.value as it is at call time.
     */
    private fun setAllEventFavorite(index: Int, isFavorite: Boolean) {
        with(viewModelState.value.events) {
            val newEvent = all.list[index].let { it.copy(isFavorite = isFavorite) }
            val newList = all.list.toMutableList().also { it[index] = newEvent }
            viewModelState.update {
                it.copy(events = it.events.copy(all = it.events.all.copy(list = newList)))
            }
        }
    }

    /**
     * Does the same as setAllEventFavorite for the `collection` list; the `all` list is left
     * untouched.
     */
    private fun setCollectionEventFavorite(index: Int, isFavorite: Boolean) {
        with(viewModelState.value.events) {
            val newEvent = collection.list[index].let { it.copy(isFavorite = isFavorite) }
            val newList = collection.list.toMutableList().also { it[index] = newEvent }
            viewModelState.update {
                it.copy(events = it.events.copy(collection = it.events.collection.copy(list = newList)))
            }
        }
    }
}

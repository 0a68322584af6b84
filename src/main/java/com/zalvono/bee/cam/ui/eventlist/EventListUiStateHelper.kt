/*
 * Turns the event list view model state and a map of camera id to camera name into one of five
 * screen states: EventList, Searching, NoSearchedEvent, NoEvent or Loading. toUiState first builds
 * the filter chips and the camera, date and event type sheet states, and every branch shares them.
 * It then tests the branches in a fixed order, so which state wins depends on that order. Event
 * rows are grouped under per-day headers by toItems. All text comes from resourceRepository, which
 * is the class's only state.
 */
package com.zalvono.bee.cam.ui.eventlist

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.ui.component.datetime.DateTimeRangeHelper
import com.zalvono.bee.cam.ui.component.datetime.DateTimeStringHelper
import com.zalvono.bee.cam.ui.component.filters.DateFilterStringHelper
import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterState
import com.zalvono.bee.cam.ui.component.filters.model.DateInterval
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.component.filters.model.EventTypeFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.EventTypeFilterState
import com.zalvono.bee.cam.ui.eventlist.model.LoadConditions
import com.zalvono.bee.cam.ui.eventlist.model.LoadingType
import com.zalvono.bee.cam.ui.extension.toLongRange

import java.util.Locale

import kotlin.ranges.LongRange

class EventListUiStateHelper(
    private val resourceRepository: ResourceRepository
) {
    /**
     * The branch order sets priority: loaded events always win, then an empty FILTER load, then
     * active filters, then a settled empty list, with Loading as the fallback.
     */
    fun toUiState(viewModelState: EventListViewModelState, cameraNames: Map<Int, String>): EventListUiState =
        viewModelState.run {
            val todayString = resourceRepository.getString(R.string.todaytext)
            // The event type chip appears only when the default conditions fix no type; if
            // defaultLoadConditions.type is set, the list holds just the camera and date chips.
            val isEventTypeFilterVisible = defaultLoadConditions.type == null
            val filters = createFilterStates(loadConditions, isEventTypeFilterVisible)
            val cameraFilterSheetState = createCameraFilterSheetState(loadConditions, cameraNames)
            val dateFilterSheetState = createDateFilterSheetState(loadConditions)
            val eventTypeFilterSheetState = createEventTypeFilterSheetState(loadConditions)

            // Because this check comes first, a refresh or load-more on a list that already has
            // events keeps showing the list rather than a loading or empty state.
            if (events.isNotEmpty()) {
                return EventListUiState.EventList(
                    title = title,
                    isRefreshing = loadingType?.isRefreshing() == true,
                    showProcessingDialog = isDeletingEvent,
                    processingText = resourceRepository.getString(R.string.events_deleting),
                    filterStates = filters,
                    cameraFilterSheetState = cameraFilterSheetState,
                    dateFilterSheetState = dateFilterSheetState,
                    typeFilterSheetState = eventTypeFilterSheetState,
                    items = toItems(
                        events, isAdmin, cameraNames, todayString, loadingType
                    ),
                    listState = listState,
                    scrollTarget = scrollTarget
                )
            }

            // Searching is reached only when no events are loaded and the load was started by a
            // filter change. Unlike the other states, it takes no isRefreshing flag.
            if (loadingType == LoadingType.FILTER) {
                return EventListUiState.Searching(
                    title = title,
                    showProcessingDialog = isDeletingEvent,
                    processingText = resourceRepository.getString(R.string.events_deleting),
                    filterStates = filters,
                    cameraFilterSheetState = cameraFilterSheetState,
                    dateFilterSheetState = dateFilterSheetState,
                    typeFilterSheetState = eventTypeFilterSheetState
                )
            }

            // This is checked after the FILTER case, so a filtered load that finished with zero
            // results shows the no-results state instead of the generic empty state.
            if (loadConditions.hasFilters) {
                return EventListUiState.NoSearchedEvent(
                    title = title,
                    isRefreshing = loadingType?.isRefreshing() == true,
                    showProcessingDialog = isDeletingEvent,
                    processingText = resourceRepository.getString(R.string.events_deleting),
                    filterStates = filters,
                    cameraFilterSheetState = cameraFilterSheetState,
                    dateFilterSheetState = dateFilterSheetState,
                    typeFilterSheetState = eventTypeFilterSheetState,
                )
            }

            // At this point events are empty, no FILTER load is running and no filters are set. A
            // null or other non-LOAD loading type with no pending load means the list is truly
            // empty.
            if (loadingType != LoadingType.LOAD && !isWaitingToLoad) {
                return EventListUiState.NoEvent(
                    title = title,
                    isRefreshing = loadingType?.isRefreshing() == true,
                    showProcessingDialog = isDeletingEvent,
                    processingText = resourceRepository.getString(R.string.events_deleting),
                    filterStates = filters,
                    cameraFilterSheetState = cameraFilterSheetState,
                    dateFilterSheetState = dateFilterSheetState,
                    typeFilterSheetState = eventTypeFilterSheetState,
                    emptyImageResId = if (loadConditions.isLocked == true) R.drawable.bc_ic_empty_events_favorites else R.drawable.bc_ic_empty_events,
                    message = if (loadConditions.isLocked == true) {
                        // isLocked is nullable, so only an explicit true picks the no-collected
                        // message and the favorites image; null and false fall through to the
                        // camera checks.
                        resourceRepository.getString(R.string.events_no_events__no_collected)
                    } else if (cameraNames.isEmpty()) {
                        // An empty camera map means no cameras are available, so admins and other
                        // users get different hints about setting up or sharing a camera.
                        if (isAdmin) {
                            resourceRepository.getString(R.string.events_no_events__camera_not_set)
                        } else {
                            resourceRepository.getString(R.string.events_no_events__no_shared_camera)
                        }
                    } else {
                        // With cameras present but no events, the message points at detection
                        // being off, again worded differently for admins.
                        if (isAdmin) {
                            resourceRepository.getString(R.string.events_no_events__detection_off)
                        } else {
                            resourceRepository.getString(R.string.events_no_events__detection_off_normal_user)
                        }
                    }
                )
            }

            // The fallback is reached when loadingType is LOAD or isWaitingToLoad is set, with no
            // events and no filters.
            return EventListUiState.Loading(
                title = title,
                isRefreshing = loadingType?.isRefreshing() == true,
                showProcessingDialog = isDeletingEvent,
                processingText = resourceRepository.getString(R.string.events_deleting),
                filterStates = filters,
                cameraFilterSheetState = cameraFilterSheetState,
                dateFilterSheetState = dateFilterSheetState,
                typeFilterSheetState = eventTypeFilterSheetState,
            )
        }

    /**
     * Chips are built in a fixed order: event type when visible, then camera, then date. Each chip
     * is enabled, is selected when its condition is non-null, and falls back to a generic label
     * when it is null.
     */
    private fun createFilterStates(
        conditions: LoadConditions, isEventTypeFilterVisible: Boolean
    ): List<FilterState> {
        val states = mutableListOf<FilterState>()
        if (isEventTypeFilterVisible) {
            states += EventTypeFilterState(
                isEnabled = true,
                isSelected = conditions.type != null,
                displayText = getTypeFilterString(conditions.type, conditions.kinds)
            )
        }
        // A non-null but empty cameraIds list still marks the chip selected, while
        // getCameraFilterString gives it the generic camera label.
        states += CameraFilterState(
            isEnabled = true,
            isSelected = conditions.cameraIds != null,
            displayText = conditions.cameraIds?.let { getCameraFilterString(it) }
                ?: resourceRepository.getString(R.string.str_camera)
        )
        states += DateFilterState(
            isEnabled = true,
            isSelected = conditions.timeMillisRange != null,
            displayText = conditions.timeMillisRange?.let {
                // The stored time range is converted with toLongRange before it is formatted,
                // together with the sort order and the custom flag.
                getDateFilterString(
                    it.toLongRange(),
                    conditions.sortOrder,
                    conditions.isTimeRangeCustom
                )
            }
                ?: resourceRepository.getString(R.string.str_date)
        )
        return states
    }

    /**
     * The chip text depends only on the count. For example, 0 ids gives the generic label, 1 fills
     * one_camera with 1, and 3 fills num_cameras with 3.
     */
    private fun getCameraFilterString(cameraIds: List<Int>): String {
        return when (cameraIds.size) {
            0 -> resourceRepository.getString(R.string.str_camera)

            1 -> String.format(
                Locale.getDefault(), resourceRepository.getString(R.string.one_camera),
                cameraIds.size
            )

            else -> String.format(
                Locale.getDefault(), resourceRepository.getString(R.string.num_cameras),
                cameraIds.size
            )
        }
    }

    private fun getDateFilterString(
        timeRange: LongRange, sortOrder: SortOrder, isCustom: Boolean
    ): String {
        // A range the user picked as custom is always shown as explicit dates, even if it happens
        // to match a preset interval.
        if (isCustom) {
            return DateFilterStringHelper.getCustomDateFilterString(timeRange, sortOrder)
        }

        // Otherwise the range is mapped to a preset interval. A range matching no preset comes
        // back as CUSTOM and also gets the explicit-date text.
        return when (
            with(DateInterval) { timeRange.toDateInterval }
        ) {
            DateInterval.TODAY -> resourceRepository.getString(R.string.today)
            DateInterval.LAST_7_DAYS -> resourceRepository.getString(R.string.last_num_days, "7")
            DateInterval.LAST_14_DAYS -> resourceRepository.getString(R.string.last_num_days, "14")
            DateInterval.LAST_30_DAYS -> resourceRepository.getString(R.string.last_num_days, "30")
            DateInterval.CUSTOM -> DateFilterStringHelper.getCustomDateFilterString(
                timeRange,
                sortOrder
            )
        }
    }

    /**
     * The chip text combines the type label with up to two kind labels. A null type gives the
     * generic event type label, but any non-empty kinds are still appended after it.
     */
    private fun getTypeFilterString(eventType: Event.Type?, kinds: List<Event.Kind>?): String {
        val typeString = when (eventType) {
            Event.Type.PEOPLE -> resourceRepository.getString(R.string.people)
            Event.Type.PETS -> resourceRepository.getString(R.string.pets)
            Event.Type.VEHICLE -> resourceRepository.getString(R.string.vehicle)
            Event.Type.INTRUSION -> resourceRepository.getString(R.string.intrusion)
            Event.Type.MOTION -> resourceRepository.getString(R.string.motion)
            Event.Type.AUDIO -> resourceRepository.getString(R.string.str_audio)
            Event.Type.TAMPERING -> resourceRepository.getString(R.string.tampering)
            else -> resourceRepository.getString(R.string.event_type)
        }
        // Null and empty kinds both become an empty list, so the type label is returned alone with
        // no colon.
        val kindsString = kinds?.takeIf { it.isNotEmpty() }
            ?.map {
                when (it) {
                    Event.Kind.DETECTED -> resourceRepository.getString(R.string.detection)
                    Event.Kind.INTRUSION -> resourceRepository.getString(R.string.intrusion)
                    Event.Kind.CROWDED -> resourceRepository.getString(R.string.crowded)
                    Event.Kind.LOITERING -> resourceRepository.getString(R.string.loitering)
                }
            } ?: emptyList()
        // Show at most two kinds, with an ellipsis when more are selected
        val trimmedKindsString = if (kindsString.size > 2) {
            kindsString.take(2).joinToString(", ") + "..."
        } else if (kindsString.isNotEmpty()) {
            // The default joinToString separator is also ", ", so one or two kinds read the same
            // as the trimmed case minus the ellipsis.
            kindsString.joinToString()
        } else {
            null
        }

        return trimmedKindsString?.let { "$typeString: $it" } ?: typeString
    }

    /**
     * Builds one sheet row per entry in cameraNames, in the map's iteration order. A row is
     * selected only if its id is in cameraIds; null cameraIds selects none. Ids in the conditions
     * that are missing from the map get no row.
     */
    private fun createCameraFilterSheetState(
        conditions: LoadConditions, cameraNames: Map<Int, String>
    ): CameraFilterSheetState {
        val cameras = cameraNames.map { entry ->
            CameraFilterSheetState.Camera(
                id = entry.key,
                name = entry.value,
                isSelected = conditions.cameraIds?.contains(entry.key) == true
            )
        }
        return CameraFilterSheetState(cameras)
    }

    /**
     * The sheet always lists the same five intervals. When the custom flag is set, only CUSTOM is
     * selected. Otherwise the interval matching the stored range is selected, and a null range
     * selects none.
     */
    private fun createDateFilterSheetState(conditions: LoadConditions): DateFilterSheetState {
        val types = listOf(
            DateInterval.TODAY,
            DateInterval.LAST_7_DAYS,
            DateInterval.LAST_14_DAYS,
            DateInterval.LAST_30_DAYS,
            DateInterval.CUSTOM,
        ).map {
            // The sheet's today entry reads R.string.todaytext, while the chip text reads
            // R.string.today.
            val typeString = when (it) {
                DateInterval.TODAY -> resourceRepository.getString(R.string.todaytext)
                DateInterval.LAST_7_DAYS -> resourceRepository.getString(R.string.last_num_days, "7")
                DateInterval.LAST_14_DAYS -> resourceRepository.getString(
                    R.string.last_num_days,
                    "14"
                )

                DateInterval.LAST_30_DAYS -> resourceRepository.getString(
                    R.string.last_num_days,
                    "30"
                )

                DateInterval.CUSTOM -> resourceRepository.getString(R.string.custom)
            }
            DateFilterSheetState.Type(
                interval = it,
                name = typeString,
                isSelected = if (conditions.isTimeRangeCustom) {
                    it == DateInterval.CUSTOM
                } else {
                    conditions.timeMillisRange?.toLongRange()
                        ?.let { range -> with(DateInterval) { range.toDateInterval } } == it
                }
            )
        }
        // With no stored range, the sheet's range defaults to the current day from
        // DateTimeRangeHelper. The sort order is passed through unchanged.
        return DateFilterSheetState(
            types = types,
            range = conditions.timeMillisRange?.toLongRange()
                ?: DateTimeRangeHelper.currentDayMillisRange,
            sortOrder = conditions.sortOrder
        )
    }

    /**
     * Lists the seven fixed types. The else branches for name and icon cover TAMPERING and any
     * other type value. Every row receives the same selectedKinds from the conditions, whichever
     * type is selected.
     */
    private fun createEventTypeFilterSheetState(conditions: LoadConditions): EventTypeFilterSheetState {
        val types = listOf(
            Event.Type.PEOPLE,
            Event.Type.PETS,
            Event.Type.VEHICLE,
            Event.Type.INTRUSION,
            Event.Type.MOTION,
            Event.Type.AUDIO,
            Event.Type.TAMPERING,
        ).map {
            EventTypeFilterSheetState.Type(
                type = it,
                selectedKinds = conditions.kinds,
                name = when (it) {
                    Event.Type.PEOPLE -> resourceRepository.getString(R.string.people)
                    Event.Type.PETS -> resourceRepository.getString(R.string.pets)
                    Event.Type.VEHICLE -> resourceRepository.getString(R.string.vehicle)
                    Event.Type.INTRUSION -> resourceRepository.getString(R.string.intrusion)
                    Event.Type.MOTION -> resourceRepository.getString(R.string.motion)
                    Event.Type.AUDIO -> resourceRepository.getString(R.string.str_audio)
                    else -> resourceRepository.getString(R.string.tampering)
                },
                icon = when (it) {
                    Event.Type.PEOPLE -> R.drawable.bc_ic_rec_avatar
                    Event.Type.PETS -> R.drawable.bc_ic_rec_pet
                    Event.Type.VEHICLE -> R.drawable.bc_ic_rec_car
                    Event.Type.INTRUSION -> R.drawable.bc_ic_rec_intrusion
                    Event.Type.MOTION -> R.drawable.bc_ic_rec_motion
                    Event.Type.AUDIO -> R.drawable.bc_ic_rec_sound
                    else -> R.drawable.bc_ic_rec_tampering
                },
                isSelected = conditions.type == it
            )
        }
        return EventTypeFilterSheetState(types)
    }

    // Groups events under a date header per day, keeping the original order
    private fun toItems(
        events: List<Event>,
        isAdmin: Boolean,
        cameraNames: Map<Int, String>,
        todayString: String,
        loadingType: LoadingType?
    ): Map<EventListUiState.Item.DateHeader, List<EventListUiState.Item>> {
        // A linked map keeps headers in insertion order, so the groups follow the order of the
        // incoming events.
        val map = linkedMapOf<EventListUiState.Item.DateHeader, MutableList<EventListUiState.Item>>()
        var currentDateHeader: EventListUiState.Item.DateHeader? = null
        events.forEach {
            // An event whose camera id is not in the map gets an empty camera name rather than
            // being dropped.
            val cameraName = cameraNames[it.cameraId] ?: ""

            val dateHeaderString = DateTimeStringHelper.getDateString(todayString, it.startTime)
            // Only the previous header is compared, so a new group starts each time the day string
            // changes. Grouping by day relies on events of the same day being adjacent. The first
            // event always opens a header, because a null header's dateString never equals a
            // String.
            if (dateHeaderString != currentDateHeader?.dateString) {
                val header = createItemDateHeader(dateHeaderString)
                currentDateHeader = header
                map[header] = mutableListOf()
            }
            // currentDateHeader is always non-null here, since the first iteration sets it before
            // any add.
            map[currentDateHeader]?.add(createItemEvent(isAdmin, it, cameraName))
        }

        // On LOAD_MORE, the loading row is appended to the last day's group so it renders at the
        // end of the list. With no events, the lookup by a null header finds nothing and nothing
        // is added.
        if (loadingType == LoadingType.LOAD_MORE) {
            map[currentDateHeader]?.add(EventListUiState.Item.LoadingMore)
        }
        return map
    }

    /**
     * The header key is the date text itself, so each key is tied to the formatted day string.
     */
    private fun createItemDateHeader(dateString: String): EventListUiState.Item.DateHeader {
        return EventListUiState.Item.DateHeader(
            key = dateString,
            dateString = dateString,
        )
    }

    private fun createItemEvent(
        isAdmin: Boolean, event: Event, cameraName: String
    ): EventListUiState.Item.Event {
        // The key joins type and id, so events that share an id but differ in type still get
        // distinct keys. The delete menu item is shown only to admins on non-favorite events.
        // While recording, the duration text is replaced by the rec label and the rec icon is
        // shown.
        return EventListUiState.Item.Event(
            key = "${event.type}${event.id}",
            eventId = event.id,
            isFavored = event.isFavorite,
            isMorePopupDeleteItemVisible = (isAdmin && !event.isFavorite),
            eventDurationString = if (event.isRecording()) {
                resourceRepository.getString(R.string.str_rec)
            } else {
                DateTimeStringHelper.getDurationString(event.startTime, event.endTime)
            },
            eventTimeString = DateTimeStringHelper.getTimeString(event.startTime),
            eventDateString = DateTimeStringHelper.getDateString(
                resourceRepository.getString(R.string.today),
                event.startTime
            ),
            cameraName = cameraName,
            thumbnailUrl = event.thumbnailUrl,
            type = event.type,
            isRecIconVisible = event.isRecording(),
        )
    }
}

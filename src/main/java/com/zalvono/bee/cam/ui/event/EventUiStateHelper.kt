/*
 * Turns an event view-model state and a camera id-to-name map into the display state for the event
 * screen, picking either an empty-state message or a full overview. toUiState is the entry point:
 * it maps the "all" and "collection" lists through toOverviewEvents, which hands each item to
 * toOverviewEvent, and builds one quick-view card per quickView entry through createQuickViewCard.
 * Localized text comes from the injected ResourceRepository, and time, date and duration text
 * comes from DateTimeStringHelper.
 */
package com.zalvono.bee.cam.ui.event

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.ui.component.datetime.DateTimeStringHelper
import com.zalvono.bee.cam.ui.event.model.Event

/**
 * helper class to convert [EventViewModelState] to [EventUiState]
 */
class EventUiStateHelper(
    private val resourceRepository: ResourceRepository
) {

    /**
     * Only the "all" list decides which state is returned, so NoEvent wins even when the
     * collection or quick-view lists still hold events. Both states carry the same refresh flag,
     * deleting-dialog flag and deleting text.
     */
    fun toUiState(viewModelState: EventViewModelState, cameraNames: Map<Int, String>): EventUiState {
        if (viewModelState.events.all.list.isEmpty()) {
            return EventUiState.NoEvent(
                isRefreshing = viewModelState.isRefreshing,
                showProcessingDialog = viewModelState.isDeletingEvent,
                processingText = resourceRepository.getString(R.string.events_deleting),
                message = if (cameraNames.isEmpty()) {
                    // With an empty camera map, the empty-state text depends only on isAdmin:
                    // admins get the camera-not-set text and other users get the no-shared-camera
                    // text.
                    if (viewModelState.isAdmin) {
                        resourceRepository.getString(R.string.events_no_events__camera_not_set)
                    } else {
                        resourceRepository.getString(R.string.events_no_events__no_shared_camera)
                    }
                } else {
                    // Reached when cameraNames has at least one entry, so the detection-off texts
                    // are used, again split between admins and other users.
                    if (viewModelState.isAdmin) {
                        resourceRepository.getString(R.string.events_no_events__detection_off)
                    } else {
                        resourceRepository.getString(R.string.events_no_events__detection_off_normal_user)
                    }
                }
            )
        }
        // Produces one quick-view card per quickView map entry, in the map's iteration order, even
        // when that entry's event list is empty.
        return EventUiState.EventOverview(
            isRefreshing = viewModelState.isRefreshing,
            showProcessingDialog = viewModelState.isDeletingEvent,
            processingText = resourceRepository.getString(R.string.events_deleting),
            refreshTrigger = viewModelState.refreshTrigger,
            all = toOverviewEvents(viewModelState.events.all.list, viewModelState.isAdmin, cameraNames),
            collection = toOverviewEvents(viewModelState.events.collection.list, viewModelState.isAdmin, cameraNames),
            quickViewCardList = viewModelState.events.quickView.map { (filter, eventList) ->
                createQuickViewCard(viewModelState.isAdmin, filter, eventList)
            }
        )
    }

    /**
     * Keeps the input order and size, so an empty list gives an empty list.
     */
    private fun toOverviewEvents(events: List<Event>, isAdmin: Boolean, cameraNames: Map<Int, String>): List<EventUiState.Event> {
        return events.map { event ->
            toOverviewEvent(event, isAdmin, cameraNames)
        }
    }

    /**
     * The key joins the type's string form and the id with no separator, for example a type
     * printing as MOTION with id 12 gives MOTION12. The delete item in the popup appears only for
     * admins and only on events that are not favorites. A cameraId missing from cameraNames gives
     * an empty camera name.
     */
    private fun toOverviewEvent(event: Event, isAdmin: Boolean, cameraNames: Map<Int, String>): EventUiState.Event {
        return EventUiState.Event(
            key = "${event.type}${event.id}",
            eventId = event.id,
            isFavored = event.isFavorite,
            isMorePopupDeleteItemVisible = isAdmin && event.isFavorite.not(),
            eventDurationString = if (event.isRecording()) {
                // A recording event shows the recording label instead of a start-to-end duration,
                // and the same isRecording check turns on the rec icon.
                resourceRepository.getString(R.string.str_rec)
            } else {
                DateTimeStringHelper.getDurationString(event.startTime, event.endTime)
            },
            eventTimeString = DateTimeStringHelper.getTimeString(event.startTime),
            eventDateString = DateTimeStringHelper.getDateString(resourceRepository.getString(R.string.today), event.startTime),
            eventDateTimeString = DateTimeStringHelper.getDateTimeString(resourceRepository.getString(R.string.today), event.startTime),
            cameraName = cameraNames[event.cameraId] ?: "",
            thumbnailUrl = event.thumbnailUrl,
            type = event.type,
            isRecIconVisible = event.isRecording()
        )
    }

    /**
     * The branches differ only in the card type, the title and the two icons. The preview is the
     * first event of the list, or null when the list is empty. It is built with an empty camera
     * map, so its camera name is always "". The last argument is the inverse of hasNewEvent.
     */
    private fun createQuickViewCard(isAdmin: Boolean, filter: EventViewModelState.Filter, eventList: EventViewModelState.EventList): EventUiState.QuickViewCard {
        return when (filter.type) {
            Event.Type.PEOPLE -> {
                EventUiState.QuickViewCard(
                    EventUiState.QuickViewCard.Type.PEOPLE,
                    R.string.event_people_section_title,
                    R.drawable.bc_ic_rec_avatar_32,
                    R.drawable.bc_ic_rec_avatar_bubble_32,
                    eventList.list.firstOrNull()?.let { toOverviewEvent(it, isAdmin, cameraNames = emptyMap()) },
                    !eventList.hasNewEvent
                )
            }
            Event.Type.PETS -> {
                EventUiState.QuickViewCard(
                    EventUiState.QuickViewCard.Type.PETS,
                    R.string.event_pet_section_title,
                    R.drawable.bc_ic_rec_pet_32,
                    R.drawable.bc_ic_rec_pet_bubble_32,
                    eventList.list.firstOrNull()?.let { toOverviewEvent(it, isAdmin, cameraNames = emptyMap()) },
                    !eventList.hasNewEvent
                )
            }
            Event.Type.VEHICLE -> {
                EventUiState.QuickViewCard(
                    EventUiState.QuickViewCard.Type.VEHICLE,
                    R.string.event_vehicle_section_title,
                    R.drawable.bc_ic_rec_car_32,
                    R.drawable.bc_ic_rec_car_bubble_32,
                    eventList.list.firstOrNull()?.let { toOverviewEvent(it, isAdmin, cameraNames = emptyMap()) },
                    !eventList.hasNewEvent
                )
            }
            Event.Type.INTRUSION -> {
                EventUiState.QuickViewCard(
                    EventUiState.QuickViewCard.Type.INTRUSION,
                    R.string.event_intrusion_section_title,
                    R.drawable.bc_ic_rec_intrusion_32,
                    R.drawable.bc_ic_rec_intrusion_bubble_32,
                    eventList.list.firstOrNull()?.let { toOverviewEvent(it, isAdmin, cameraNames = emptyMap()) },
                    !eventList.hasNewEvent
                )
            }
            Event.Type.MOTION -> {
                EventUiState.QuickViewCard(
                    EventUiState.QuickViewCard.Type.MOTION,
                    R.string.event_motion_section_title,
                    R.drawable.bc_ic_rec_motion_32,
                    R.drawable.bc_ic_rec_motion_bubble_32,
                    eventList.list.firstOrNull()?.let { toOverviewEvent(it, isAdmin, cameraNames = emptyMap()) },
                    !eventList.hasNewEvent
                )
            }
            Event.Type.AUDIO -> {
                EventUiState.QuickViewCard(
                    EventUiState.QuickViewCard.Type.AUDIO,
                    R.string.event_audio_section_title,
                    R.drawable.bc_ic_rec_sound_32,
                    R.drawable.bc_ic_rec_sound_bubble_32,
                    eventList.list.firstOrNull()?.let { toOverviewEvent(it, isAdmin, cameraNames = emptyMap()) },
                    !eventList.hasNewEvent
                )
            }
            else -> {
                // Catches every filter type other than the six named above, so any such type is
                // shown with the tampering type, title and icons.
                EventUiState.QuickViewCard(
                    EventUiState.QuickViewCard.Type.TAMPERING,
                    R.string.event_tampering_section_title,
                    R.drawable.bc_ic_rec_tampering_32,
                    R.drawable.bc_ic_rec_tampering_bubble_32,
                    eventList.list.firstOrNull()?.let { toOverviewEvent(it, isAdmin, cameraNames = emptyMap()) },
                    !eventList.hasNewEvent
                )
            }
        }
    }
}

/*
 * Turns each nullable event overview from the flow into an Events state and passes it to the
 * wrapped collector. A non-null overview is split into its "all", "collection" and seven
 * per-category lists. Every EventModel in them is turned into a UI Event by toEvent, which reads
 * thumbToken, maps the type code and asks the view model's repository for a thumbnail URL. Only
 * the seven category lists get a new-event flag, taken from their first event.
 */
package com.zalvono.bee.cam.ui.event

import com.zalvono.bee.cam.data.remote.model.EventModel
import com.zalvono.bee.cam.data.remote.model.EventOverviewModel
import com.zalvono.bee.cam.data.remote.synoapi.BeeCamEvent
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.Event.Type
import kotlinx.coroutines.flow.FlowCollector

// transform `EventOverviewModel?` to `EventViewModelState.Events`
class EventOverviewEventsCollector(
    private val collector: FlowCollector<EventViewModelState.Events>,
    private val viewModel: EventViewModel
) : FlowCollector<EventOverviewModel?> {

    override suspend fun emit(value: EventOverviewModel?) {
        // A null overview still emits DEFAULT_EVENTS, so the downstream collector gets a state
        // instead of nothing.
        if (value == null) {
            collector.emit(EventViewModelState.DEFAULT_EVENTS)
            return
        }

        // A null eventList becomes an empty list, so firstOrNull later passes null to hasNewEvent
        // for that category.
        val peopleEvents = value.people.eventList?.map { toEvent(it) } ?: emptyList()
        val petsEvents = value.pets.eventList?.map { toEvent(it) } ?: emptyList()
        val vehicleEvents = value.vehicle.eventList?.map { toEvent(it) } ?: emptyList()
        val intrusionEvents = value.intrusion.eventList?.map { toEvent(it) } ?: emptyList()
        val motionEvents = value.motion.eventList?.map { toEvent(it) } ?: emptyList()
        val audioEvents = value.audio.eventList?.map { toEvent(it) } ?: emptyList()
        val tamperingEvents = value.tampering.eventList?.map { toEvent(it) } ?: emptyList()

        // The "all" and "collection" lists pass false as the third argument, so they never carry a
        // new-event flag, whatever they contain.
        val allEvents = EventViewModelState.EventList(
            value.all.total,
            value.all.eventList?.map { toEvent(it) } ?: emptyList(),
            false,
        )

        val collectionEvents = EventViewModelState.EventList(
            value.collection.total,
            value.collection.eventList?.map { toEvent(it) } ?: emptyList(),
            false,
        )

        // Each category entry passes only its first converted event, or null when the list is
        // empty, to viewModel.hasNewEvent.
        val eventMap = mapOf(
            EventViewModelState.Filter(Type.PEOPLE) to EventViewModelState.EventList(
                value.people.total,
                peopleEvents,
                viewModel.hasNewEvent(peopleEvents.firstOrNull())
            ),

            EventViewModelState.Filter(Type.PETS) to EventViewModelState.EventList(
                value.pets.total,
                petsEvents,
                viewModel.hasNewEvent(petsEvents.firstOrNull())
            ),

            EventViewModelState.Filter(Type.VEHICLE) to EventViewModelState.EventList(
                value.vehicle.total,
                vehicleEvents,
                viewModel.hasNewEvent(vehicleEvents.firstOrNull())
            ),

            EventViewModelState.Filter(Type.INTRUSION) to EventViewModelState.EventList(
                value.intrusion.total,
                intrusionEvents,
                viewModel.hasNewEvent(intrusionEvents.firstOrNull())
            ),

            EventViewModelState.Filter(Type.MOTION) to EventViewModelState.EventList(
                value.motion.total,
                motionEvents,
                viewModel.hasNewEvent(motionEvents.firstOrNull())
            ),

            EventViewModelState.Filter(Type.AUDIO) to EventViewModelState.EventList(
                value.audio.total,
                audioEvents,
                viewModel.hasNewEvent(audioEvents.firstOrNull())
            ),

            EventViewModelState.Filter(Type.TAMPERING) to EventViewModelState.EventList(
                value.tampering.total,
                tamperingEvents,
                viewModel.hasNewEvent(tamperingEvents.firstOrNull())
            ),
        )

        collector.emit(EventViewModelState.Events(allEvents, collectionEvents, eventMap))
    }

    private suspend fun toEvent(model: EventModel): Event {
        // thumbToken is read as two comma-separated integers: "2,5" gives 2 to 5, and "1,2,3"
        // gives 1 to 2. A missing comma or a non-numeric part throws inside runCatching, and the
        // pair falls back to 0 to 0.
        val (startHourAdd, endHourAdd) = kotlin.runCatching {
            model.thumbToken.split(",").let {
                it[0].toInt() to it[1].toInt()
            }
        }.getOrDefault(0 to 0)

        // Codes other than the seven listed become UNKNOWN. ANIMAL maps to PETS, and TAMPER maps
        // to TAMPERING.
        val type = when (model.beeEventType) {
            BeeCamEvent.Type.PEOPLE.value -> Type.PEOPLE
            BeeCamEvent.Type.VEHICLE.value -> Type.VEHICLE
            BeeCamEvent.Type.INTRUSION.value -> Type.INTRUSION
            BeeCamEvent.Type.MOTION.value -> Type.MOTION
            BeeCamEvent.Type.AUDIO.value -> Type.AUDIO
            BeeCamEvent.Type.TAMPER.value -> Type.TAMPERING
            BeeCamEvent.Type.ANIMAL.value -> Type.PETS
            else -> Type.UNKNOWN
        }

        // The repository is called once for each converted event, with the id as a string and the
        // raw type code.
        val thumbUrl = viewModel.eventRepository.getThumbnailUrl(model.id.toString(), model.beeEventType)

        // The start and end times are multiplied by the Long literal 1000L, so the products are
        // Long: 1700 becomes 1700000.
        return Event(model.id.toLong(), model.cameraId, model.locked, model.startTime * 1000L,
            model.endTime * 1000L, startHourAdd to endHourAdd, type, thumbUrl)
    }

}

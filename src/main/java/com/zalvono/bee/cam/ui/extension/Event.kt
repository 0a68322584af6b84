/*
 * Maps server event models to UI Event objects, from an EventListModel or from a plain list of
 * EventModel, using identical steps. Each step parses the thumb token into an Int pair and maps
 * the raw event type code to an Event.Type. It then converts second timestamps to milliseconds and
 * asks the caller's callback for a thumbnail URL.
 */
package com.zalvono.bee.cam.ui.extension

import com.zalvono.bee.cam.data.remote.model.EventListModel
import com.zalvono.bee.cam.data.remote.model.EventModel
import com.zalvono.bee.cam.data.remote.synoapi.BeeCamEvent
import com.zalvono.bee.cam.ui.event.model.Event

/**
 * Convert the EventModels to Events.
 * @param onGetThumbnailUrl produce thumb URL based on specified event id and type.
 * @return a list of event
 */
fun EventListModel.toEventList(
    onGetThumbnailUrl: (Long, Int) -> String,
) = events.map { event ->
    val thumbTokenSplit = runCatching {
        // The token "12,34" gives 12 to 34. A token with fewer than two parts, or a non-numeric
        // part, makes the block throw, and runCatching turns that into 0 to 0. Parts after the
        // second are ignored.
        event.thumbToken.split(",")
            .let { it[0].toInt() to it[1].toInt() }
    }.getOrDefault(0 to 0)

    // Any code not listed maps to UNKNOWN. ANIMAL becomes PETS and TAMPER becomes TAMPERING.
    val eventType = when (event.beeEventType) {
        BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
        BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
        BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
        BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
        BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
        BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
        BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
        else -> Event.Type.UNKNOWN
    }

    // The Long literal 1000L makes the seconds-to-milliseconds product a Long. The thumbnail
    // callback receives the raw type code, not the mapped Event.Type.
    Event(
        id = event.id.toLong(),
        cameraId = event.cameraId,
        isFavorite = event.locked,
        startTime = event.startTime * 1000L,
        endTime = event.endTime * 1000L,
        thumbToken = thumbTokenSplit,
        type = eventType,
        thumbnailUrl = onGetThumbnailUrl(event.id.toLong(), event.beeEventType),
    )
}

/**
 * Convert the EventModels to Events.
 * @param onGetThumbnailUrl produce thumb URL based on specified event id and type.
 * @return a list of event
 */
fun List<EventModel>.toEventList(
    onGetThumbnailUrl: (Long, Int) -> String,
) = map { event ->
    val thumbTokenSplit = runCatching {
        // This uses the same token parsing and the same 0 to 0 fallback as the EventListModel
        // version above.
        event.thumbToken.split(",")
            .let { it[0].toInt() to it[1].toInt() }
    }.getOrDefault(0 to 0)

    val eventType = when (event.beeEventType) {
        BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
        BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
        BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
        BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
        BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
        BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
        BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
        else -> Event.Type.UNKNOWN
    }

    Event(
        id = event.id.toLong(),
        cameraId = event.cameraId,
        isFavorite = event.locked,
        startTime = event.startTime * 1000L,
        endTime = event.endTime * 1000L,
        thumbToken = thumbTokenSplit,
        type = eventType,
        thumbnailUrl = onGetThumbnailUrl(event.id.toLong(), event.beeEventType),
    )
}

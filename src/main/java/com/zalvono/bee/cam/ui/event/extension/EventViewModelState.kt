/*
 * Turns a remote event overview into the UI event state: per-type lists shown as quick views, plus
 * an "all" list and a "collection" list. Every raw event goes through the same mapping. Its
 * thumbnail token string is parsed into a pair of Ints, its start and end times are scaled by
 * 1000, and its numeric type code becomes an Event.Type. Its thumbnail URL comes from the caller's
 * callback. The seven per-type lists are built first, so each can both fill the quickView map and
 * supply its first element to the caller's hasNewEvent check. The function keeps no state of its
 * own and depends only on the receiver and the two functions passed in.
 */
package com.zalvono.bee.cam.ui.event.extension

import com.zalvono.bee.cam.data.remote.model.EventOverviewModel
import com.zalvono.bee.cam.data.remote.synoapi.BeeCamEvent
import com.zalvono.bee.cam.ui.event.EventViewModelState
import com.zalvono.bee.cam.ui.event.model.Event

/**
 * onGetThumbnailUrl runs once for every event mapped, across all nine lists, and receives the
 * event id as a Long and the raw beeEventType code. hasNewEvent runs exactly seven times, once per
 * quickView category, with that category's first mapped event, or null when the category has none.
 * The all and collection lists never consult hasNewEvent.
 */
fun EventOverviewModel.toEventViewModelStateEvents(
    onGetThumbnailUrl: (Long, Int) -> String,
    hasNewEvent: (Event?) -> Boolean
): EventViewModelState.Events {
    // Used when a thumbnail token is not a valid "x,y" pair
    val default = 0 to 0

    // A null eventList becomes an empty list, so the quickView entry still exists and hasNewEvent
    // later receives null for it.
    val mappedPeople = people.eventList.orEmpty().map {
        // Destructuring needs at least two parts from split. For example, "abc" yields one part,
        // so taking the second part throws and the default (0, 0) is used. "320,240" gives (320,
        // 240), and "1,2,3" gives (1, 2) because extra parts are ignored. A part toInt rejects,
        // such as " 240" with a space, also falls back to (0, 0).
        val thumbId = runCatching {
            val (width, height) = it.thumbToken.split(",")
            width.toInt() to height.toInt()
        }.getOrDefault(default)
        // Times are multiplied by 1000, so 1700 becomes 1700000. If the source fields are Int, the
        // Long literal makes the product Long, so large values do not overflow Int.
        Event(
            id = it.id.toLong(),
            cameraId = it.cameraId,
            isFavorite = it.locked,
            startTime = it.startTime * 1000L,
            endTime = it.endTime * 1000L,
            thumbToken = thumbId,
            type = when (it.beeEventType) {
                // The type comes from each event's own code, not from the list it was found in, so
                // an event in the people list can still be typed differently. Branches are tried
                // in order, and any code matching none of them becomes UNKNOWN.
                BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                // TAMPER maps to TAMPERING and ANIMAL maps to PETS, so the quickView keys use the
                // Event.Type names, not the remote names.
                BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                else -> Event.Type.UNKNOWN
            },
            thumbnailUrl = onGetThumbnailUrl(it.id.toLong(), it.beeEventType)
        )
    }

    // Same mapping as the people list, applied to the pets category. Its result becomes the
    // Filter(PETS) entry.
    val mappedPets = pets.eventList.orEmpty().map {
        val thumbId = runCatching {
            val (width, height) = it.thumbToken.split(",")
            width.toInt() to height.toInt()
        }.getOrDefault(default)
        Event(
            id = it.id.toLong(),
            cameraId = it.cameraId,
            isFavorite = it.locked,
            startTime = it.startTime * 1000L,
            endTime = it.endTime * 1000L,
            thumbToken = thumbId,
            type = when (it.beeEventType) {
                BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                else -> Event.Type.UNKNOWN
            },
            thumbnailUrl = onGetThumbnailUrl(it.id.toLong(), it.beeEventType)
        )
    }

    // Same mapping for the vehicle category. Its first element feeds hasNewEvent for
    // Filter(VEHICLE).
    val mappedVehicle = vehicle.eventList.orEmpty().map {
        val thumbId = runCatching {
            val (width, height) = it.thumbToken.split(",")
            width.toInt() to height.toInt()
        }.getOrDefault(default)
        Event(
            id = it.id.toLong(),
            cameraId = it.cameraId,
            isFavorite = it.locked,
            startTime = it.startTime * 1000L,
            endTime = it.endTime * 1000L,
            thumbToken = thumbId,
            type = when (it.beeEventType) {
                BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                else -> Event.Type.UNKNOWN
            },
            thumbnailUrl = onGetThumbnailUrl(it.id.toLong(), it.beeEventType)
        )
    }

    // Same mapping for the intrusion category, stored under Filter(INTRUSION).
    val mappedIntrusion = intrusion.eventList.orEmpty().map {
        val thumbId = runCatching {
            val (width, height) = it.thumbToken.split(",")
            width.toInt() to height.toInt()
        }.getOrDefault(default)
        Event(
            id = it.id.toLong(),
            cameraId = it.cameraId,
            isFavorite = it.locked,
            startTime = it.startTime * 1000L,
            endTime = it.endTime * 1000L,
            thumbToken = thumbId,
            type = when (it.beeEventType) {
                BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                else -> Event.Type.UNKNOWN
            },
            thumbnailUrl = onGetThumbnailUrl(it.id.toLong(), it.beeEventType)
        )
    }

    // Same mapping for the motion category, stored under Filter(MOTION).
    val mappedMotion = motion.eventList.orEmpty().map {
        val thumbId = runCatching {
            val (width, height) = it.thumbToken.split(",")
            width.toInt() to height.toInt()
        }.getOrDefault(default)
        Event(
            id = it.id.toLong(),
            cameraId = it.cameraId,
            isFavorite = it.locked,
            startTime = it.startTime * 1000L,
            endTime = it.endTime * 1000L,
            thumbToken = thumbId,
            type = when (it.beeEventType) {
                BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                else -> Event.Type.UNKNOWN
            },
            thumbnailUrl = onGetThumbnailUrl(it.id.toLong(), it.beeEventType)
        )
    }

    // Same mapping for the audio category, stored under Filter(AUDIO).
    val mappedAudio = audio.eventList.orEmpty().map {
        val thumbId = runCatching {
            val (width, height) = it.thumbToken.split(",")
            width.toInt() to height.toInt()
        }.getOrDefault(default)
        Event(
            id = it.id.toLong(),
            cameraId = it.cameraId,
            isFavorite = it.locked,
            startTime = it.startTime * 1000L,
            endTime = it.endTime * 1000L,
            thumbToken = thumbId,
            type = when (it.beeEventType) {
                BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                else -> Event.Type.UNKNOWN
            },
            thumbnailUrl = onGetThumbnailUrl(it.id.toLong(), it.beeEventType)
        )
    }

    // Same mapping for the tampering category, stored under Filter(TAMPERING).
    val mappedTampering = tampering.eventList.orEmpty().map {
        val thumbId = runCatching {
            val (width, height) = it.thumbToken.split(",")
            width.toInt() to height.toInt()
        }.getOrDefault(default)
        Event(
            id = it.id.toLong(),
            cameraId = it.cameraId,
            isFavorite = it.locked,
            startTime = it.startTime * 1000L,
            endTime = it.endTime * 1000L,
            thumbToken = thumbId,
            type = when (it.beeEventType) {
                BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                else -> Event.Type.UNKNOWN
            },
            thumbnailUrl = onGetThumbnailUrl(it.id.toLong(), it.beeEventType)
        )
    }

    // Each total is copied from the remote model, not counted from the mapped list, so total can
    // be larger than list.size when the server returns only part of a category. The quickView map
    // has seven entries, and mapOf keeps them in the order written here.
    return EventViewModelState.Events(
        all = EventViewModelState.EventList(
            total = all.total,
            list = all.eventList?.map {
                // The all list uses ?.map followed by orEmpty(). The effect matches the per-type
                // lists: a null eventList gives an empty list. Tokens that fail to parse again
                // fall back to (0, 0).
                val thumbId = runCatching {
                    val (width, height) = it.thumbToken.split(",")
                    width.toInt() to height.toInt()
                }.getOrDefault(default)
                Event(
                    id = it.id.toLong(),
                    cameraId = it.cameraId,
                    isFavorite = it.locked,
                    startTime = it.startTime * 1000L,
                    endTime = it.endTime * 1000L,
                    thumbToken = thumbId,
                    type = when (it.beeEventType) {
                        // The same ordered type matching as the per-type lists. An unrecognised
                        // code yields UNKNOWN rather than failing the whole conversion.
                        BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                        BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                        BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                        BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                        BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                        BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                        BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                        else -> Event.Type.UNKNOWN
                    },
                    thumbnailUrl = onGetThumbnailUrl(it.id.toLong(), it.beeEventType)
                )
            }.orEmpty(),
            hasNewEvent = false
        ),
        collection = EventViewModelState.EventList(
            total = collection.total,
            list = collection.eventList?.map {
                // The collection list is mapped exactly like the all list. Its hasNewEvent is
                // fixed to false regardless of its contents.
                val thumbId = runCatching {
                    val (width, height) = it.thumbToken.split(",")
                    width.toInt() to height.toInt()
                }.getOrDefault(default)
                Event(
                    id = it.id.toLong(),
                    cameraId = it.cameraId,
                    isFavorite = it.locked,
                    startTime = it.startTime * 1000L,
                    endTime = it.endTime * 1000L,
                    thumbToken = thumbId,
                    type = when (it.beeEventType) {
                        // The same ordered type matching, so codes here resolve identically to the
                        // other lists, with UNKNOWN for anything unmatched.
                        BeeCamEvent.Type.PEOPLE.value -> Event.Type.PEOPLE
                        BeeCamEvent.Type.VEHICLE.value -> Event.Type.VEHICLE
                        BeeCamEvent.Type.INTRUSION.value -> Event.Type.INTRUSION
                        BeeCamEvent.Type.MOTION.value -> Event.Type.MOTION
                        BeeCamEvent.Type.AUDIO.value -> Event.Type.AUDIO
                        BeeCamEvent.Type.TAMPER.value -> Event.Type.TAMPERING
                        BeeCamEvent.Type.ANIMAL.value -> Event.Type.PETS
                        else -> Event.Type.UNKNOWN
                    },
                    thumbnailUrl = onGetThumbnailUrl(it.id.toLong(), it.beeEventType)
                )
            }.orEmpty(),
            hasNewEvent = false
        ),
        quickView = mapOf(
            EventViewModelState.Filter(Event.Type.PEOPLE) to EventViewModelState.EventList(
                total = people.total,
                list = mappedPeople,
                hasNewEvent = hasNewEvent(mappedPeople.firstOrNull())
            ),
            EventViewModelState.Filter(Event.Type.PETS) to EventViewModelState.EventList(
                total = pets.total,
                list = mappedPets,
                hasNewEvent = hasNewEvent(mappedPets.firstOrNull())
            ),
            EventViewModelState.Filter(Event.Type.VEHICLE) to EventViewModelState.EventList(
                total = vehicle.total,
                list = mappedVehicle,
                hasNewEvent = hasNewEvent(mappedVehicle.firstOrNull())
            ),
            EventViewModelState.Filter(Event.Type.INTRUSION) to EventViewModelState.EventList(
                total = intrusion.total,
                list = mappedIntrusion,
                hasNewEvent = hasNewEvent(mappedIntrusion.firstOrNull())
            ),
            EventViewModelState.Filter(Event.Type.MOTION) to EventViewModelState.EventList(
                total = motion.total,
                list = mappedMotion,
                hasNewEvent = hasNewEvent(mappedMotion.firstOrNull())
            ),
            EventViewModelState.Filter(Event.Type.AUDIO) to EventViewModelState.EventList(
                total = audio.total,
                list = mappedAudio,
                hasNewEvent = hasNewEvent(mappedAudio.firstOrNull())
            ),
            EventViewModelState.Filter(Event.Type.TAMPERING) to EventViewModelState.EventList(
                total = tampering.total,
                list = mappedTampering,
                hasNewEvent = hasNewEvent(mappedTampering.firstOrNull())
            )
        )
    )
}

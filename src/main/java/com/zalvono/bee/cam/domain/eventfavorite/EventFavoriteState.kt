/*
 * Models favoriting and unfavoriting an event as a sealed hierarchy of states, each carrying the
 * event's id and type. Favoriting has only an action and its result, while unfavoriting also has
 * pending and cancel states.
 */
package com.zalvono.bee.cam.domain.eventfavorite

import com.zalvono.bee.cam.ui.event.model.Event

/**
 * Sealed, so a when over these states is exhaustive and must handle every subtype listed here.
 */
sealed interface EventFavoriteState {
    val eventId: Long
    val eventType: Event.Type

    sealed interface Favorite : EventFavoriteState {
        data class Action(
            override val eventId: Long,
            override val eventType: Event.Type
        ) : Favorite

        /**
         * Nested under Favorite, so a branch matching Favorite also catches both results.
         */
        sealed interface Result : Favorite {
            data class Success(
                override val eventId: Long,
                override val eventType: Event.Type
            ) : Result

            data class Failure(
                override val eventId: Long,
                override val eventType: Event.Type
            ) : Result
        }
    }

    sealed interface UnFavorite : EventFavoriteState {
        data class Action(
            override val eventId: Long,
            override val eventType: Event.Type
        ) : UnFavorite

        /**
         * Only the unfavorite side defines Pending and Cancel states.
         */
        data class Pending(
            override val eventId: Long,
            override val eventType: Event.Type
        ) : UnFavorite

        data class Cancel(
            override val eventId: Long,
            override val eventType: Event.Type
        ) : UnFavorite

        sealed interface Result : UnFavorite {
            data class Success(
                override val eventId: Long,
                override val eventType: Event.Type
            ) : Result

            data class Failure(
                override val eventId: Long,
                override val eventType: Event.Type
            ) : Result
        }
    }
}

/*
 * Answers whether an event ID has been read, using a set lookup.
 */
package com.zalvono.sylibx.beestation.push.domain.model

data class NotificationReadStatus(
    private val readEventIDSet: Set<Long>,
) {

    fun hasRead(eventID: Long) = readEventIDSet.contains(eventID)

    companion object {
        // Empty, so nothing counts as read.
        val Default = NotificationReadStatus(emptySet())
    }
}

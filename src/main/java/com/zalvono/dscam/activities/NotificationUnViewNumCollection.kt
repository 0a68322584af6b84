/*
 * Collects a caller-supplied StateFlow<Int> and passes each value to
 * NotificationUnViewNumCollector; a StateFlow never completes, so collect suspends until
 * cancelled.
 */
package com.zalvono.dscam.activities

import kotlinx.coroutines.flow.StateFlow

class NotificationUnViewNumCollection(
    private val flow: StateFlow<Int>,
    private val activity: MainActivity
) {
    suspend fun collect() {
        flow.collect(NotificationUnViewNumCollector(activity))
    }
}

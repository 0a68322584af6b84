/*
 * Sends a station's cached email-notification state into the caller's collector, or a single false
 * when there is no station.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeStation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class BSPushManagerEmailNotificationFlatMap(private val pushManager: BSPushManager) {
    suspend operator fun invoke(
        collector: FlowCollector<Boolean>,
        station: BeeStation?,
    ) {
        val emissions = if (station != null) {
            // The cached flow passes through BSPushManagerIsEmailNotificationOnMap before the
            // caller's collector receives it.
            BSPushManagerIsEmailNotificationOnMap(
                pushManager.pushUseCase.getEmailNotificationEnableStateFromCache(station)
            )
        } else {
            // With no station, the collector gets exactly one false, and then the flow completes.
            flow { emit(false) }
        }
        collector.emitAll(emissions)
    }
}

/*
 * Maps each incoming value to the hasUpdateBSMDialogShown flag of the station given by stationId,
 * and passes that flag downstream.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.push.domain.model.UserStatus

import kotlinx.coroutines.flow.FlowCollector

class HasUpdateBSMDialogShownCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val stationId: String,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each value must be a UserStatus, or the cast throws.
        collector.emit((value as UserStatus).getStationStatus(stationId).hasUpdateBSMDialogShown)
    }
}

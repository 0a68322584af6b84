/*
 * Turns a UserStatus flow into a Boolean flow of one station's hasUpdateBSMDialogShown flag by
 * wrapping each downstream collector in HasUpdateBSMDialogShownCollector.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.push.domain.model.UserStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HasUpdateBSMDialogShownFlow(
    private val flow: Flow<UserStatus>,
    private val stationId: String,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a new collection of the upstream flow.
        flow.collect(
            HasUpdateBSMDialogShownCollector(
                collector = collector,
                stationId = stationId,
            )
        )
    }
}

package com.zalvono.bee.cam.ui.main

import com.zalvono.bee.cam.domain.polling.model.PollingStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator flow class that maps the polling status from a [Flow] of
 * [PollingStatus] into a simple boolean value to indicate whether polling is ongoing.
 *
 * This class wraps an upstream [Flow] of [PollingStatus] and collects the
 * polling statuses to evaluate if there are any ongoing polling tasks.
 *
 * [PollingNeededCollector] is then created with the [collector] to carry out
 * the emission of the boolean polling state.
 */
class PollingNeededFlow(
    private val upstream: Flow<List<PollingStatus>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A new PollingNeededCollector is made for every collect call, so concurrent collectors
        // share no state. Each upstream list produces one Boolean.
        upstream.collect(PollingNeededCollector(collector))
    }
}

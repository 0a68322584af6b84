/*
 * Exposes an untyped upstream flow as a flow of UI actions; each collect runs upstream through a
 * CamDeviceManagementMapCollector wrapping the downstream collector and view model.
 */
package com.zalvono.dscam.cameraedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CamDeviceManagementMapFlow(
    private val upstream: Flow<Any>,
    private val viewModel: CamDeviceManagementViewModel,
) : Flow<CamDeviceManagementUiAction> {

    override suspend fun collect(collector: FlowCollector<CamDeviceManagementUiAction>) {
        upstream.collect(CamDeviceManagementMapCollector(collector, viewModel))
    }
}

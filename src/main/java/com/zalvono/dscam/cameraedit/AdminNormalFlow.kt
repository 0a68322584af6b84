/*
 * Wraps a source flow so that each collection passes its values through AdminNormalCollector and
 * emits the resulting admin-and-NORMAL Boolean downstream.
 */
package com.zalvono.dscam.cameraedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AdminNormalFlow(
    private val source: Flow<Any?>,
    private val viewModel: CamDeviceManagementViewModel,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Nothing runs until collect is called, and each call collects source again.
        source.collect(
            AdminNormalCollector(
                collector = collector,
                viewModel = viewModel,
            ),
        )
    }
}

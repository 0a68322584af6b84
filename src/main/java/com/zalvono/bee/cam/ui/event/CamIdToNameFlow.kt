/*
 * Rebuilds an id-to-name map from each list of models the upstream emits, emitting one map per
 * list.
 */
package com.zalvono.bee.cam.ui.event

import com.zalvono.dscam.models.CamModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

private class CamIdToNameFlow(
    private val upstream: Flow<List<CamModel>>
): Flow<Map<Int, String>> {
    override suspend fun collect(collector: FlowCollector<Map<Int, String>>) {
        upstream.collect { list ->
            collector.emit(list.associateBy {
                it.id
            }.mapValues {
                it.value.name
            })
        }
    }
}

/*
 * Presents a flow of remote center info models as a flow of DSCenterInfo by wrapping each
 * downstream collector in MyDSCenterInfoCollector.
 */
package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.MyDSCenterInfoModel
import com.zalvono.sylibx.beestation.push.domain.model.dsm.DSCenterInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MyDSCenterInfoFlow(
    private val upstream: Flow<MyDSCenterInfoModel?>,
) : Flow<DSCenterInfo?> {
    override suspend fun collect(collector: FlowCollector<DSCenterInfo?>) {
        // Nothing runs until collect is called, and each call collects upstream again.
        upstream.collect(
            MyDSCenterInfoCollector(
                collector = collector,
            )
        )
    }
}

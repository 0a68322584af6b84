/*
 * Adapts a collector of DSCenterInfo so it can receive the remote center info model, converting
 * each value with toDSCenterInfo before forwarding it.
 */
package com.zalvono.sylibx.beestation.push.domain

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.MyDSCenterInfoModel
import com.zalvono.sylibx.beestation.push.domain.model.dsm.DSCenterInfo
import com.zalvono.sylibx.beestation.push.domain.model.dsm.toDSCenterInfo

import kotlinx.coroutines.flow.FlowCollector

internal class MyDSCenterInfoCollector(
    private val collector: FlowCollector<DSCenterInfo?>,
) : FlowCollector<MyDSCenterInfoModel?> {
    override suspend fun emit(value: MyDSCenterInfoModel?) {
        // Null models are forwarded as null without conversion.
        collector.emit(value?.toDSCenterInfo())
    }
}

/*
 * Feeds a collector the pair state for an optional user and station. When both are present, it
 * queries the push status repository with the configured event category, and emitAll returns only
 * after that flow completes.
 */
package com.zalvono.bee.cam.domain

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

internal suspend fun BCPushManager.emitPairState(
    collector: FlowCollector<StationPairState>,
    pair: Pair<BeeUserInfo?, BeeStation?>,
) {
    collector.emitAll(
        if (pair.first != null && pair.second != null) {
            pushStatusRepository.getPushPairState(
                pair.first!!,
                pair.second!!,
                configuration.eventCategory,
            )
        } else {
            // If either the user or the station is null, a single Unpaired state is emitted
            // instead.
            flow { emit(StationPairState.Unpaired) }
        },
    )
}

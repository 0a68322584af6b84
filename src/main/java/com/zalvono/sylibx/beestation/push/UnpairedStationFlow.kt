/*
 * Provides one shared cold flow that emits StationPairState.Unpaired once and completes; it is the
 * fallback when the user or station is missing.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.push.domain.model.StationPairState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** 未登入 Bee 或未選站時的 Pair 狀態流。 */
private val UNPAIRED_STATION_FLOW: Flow<StationPairState> =
    flow {
        emit(StationPairState.Unpaired)
    }

internal fun unpairedStationFlow(): Flow<StationPairState> = UNPAIRED_STATION_FLOW

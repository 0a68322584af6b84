/*
 * Chooses the station pair-state stream. When both user info and station are present, it is the
 * repository's pairing flow for the configured event category; otherwise it is a one-shot Unpaired
 * flow.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Pair 狀態：缺帳號或缺站點一律 [unpairedStationFlow]；否則仓库配对流。 */
internal suspend fun FlowCollector<StationPairState>.emitStationPairState(
    manager: BSPushManager,
    userAndStation: Pair<BeeUserInfo?, BeeStation?>,
) {
    val (info, station) = userAndStation
    emitAll(
        if (info != null && station != null) {
            manager.pushStatusRepository.getPushPairState(info, station, manager.configuration.eventCategory)
        } else {
            unpairedStationFlow()
        },
    )
}

/*
 * Forwards the user's status flow into a collector, or emits one null when user info is absent;
 * emitAll returns only after the source completes.
 */
package com.zalvono.bee.cam.domain

import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.domain.model.UserStatus

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

internal suspend fun BCPushManager.emitUserStatus(
    collector: FlowCollector<UserStatus?>,
    userInfo: BeeUserInfo?,
) {
    collector.emitAll(
        userInfo?.let { getUserStatus(it) } ?: flow<UserStatus?> { emit(null) },
    )
}

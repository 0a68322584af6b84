/*
 * Streams the has-new-notification flag from the push use case for the given user, or emits a
 * single false when info is null.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/** 有 [BeeUserInfo] 時取 pushUseCase 的 has-new 流；無用戶或無流時改發預設值。 */
internal suspend fun FlowCollector<Boolean>.emitHasNewNotification(
    manager: BSPushManager,
    info: BeeUserInfo?,
) {
    // emitAll keeps forwarding the chosen flow until it completes.
    emitAll(info?.let { manager.pushUseCase.getHasNewNotificationFlow(it) } ?: flow { emit(false) })
}

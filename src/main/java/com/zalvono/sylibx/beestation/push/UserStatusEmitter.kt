/*
 * Streams the user's status from BSPushManager.getUserStatus when user info exists, or the shared
 * single-null flow when it does not.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.domain.model.UserStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** 無 [BeeUserInfo] 時與 [nullUserStatusFlow] 同源；有則 [BSPushManager.getUserStatus]。 */
internal suspend fun FlowCollector<UserStatus?>.emitUserStatus(
    manager: BSPushManager,
    info: BeeUserInfo?,
) {
    // With null info, collectors get a null status rather than an error.
    emitAll(
        info?.let { manager.getUserStatus(it) } ?: nullUserStatusFlow(),
    )
}

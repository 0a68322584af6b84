/*
 * Shares one cold flow that emits a single null UserStatus and then completes, so each new
 * collector receives that null again.
 */
package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.push.domain.model.UserStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private val NULL_USER_STATUS_FLOW: Flow<UserStatus?> =
    flow {
        emit(null)
    }

internal fun nullUserStatusFlow(): Flow<UserStatus?> = NULL_USER_STATUS_FLOW

/*
 * Takes the first UUID from the push use case's flow, or null if that flow is empty.
 */
package com.zalvono.bee.cam.domain

import kotlinx.coroutines.flow.firstOrNull

internal suspend fun BCPushManager.getUuidFirstOrNull(): String? =
    pushUseCase.uuid.firstOrNull()

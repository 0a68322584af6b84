package com.zalvono.bee.cam.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class RetryUnpairAllCollector(
    private val manager: BCPushManager,
    private val scope: CoroutineScope,
) : FlowCollector<Boolean> {
    // Keeps retrying to unpair all stations once a minute while the last attempt is marked as failed.
    override suspend fun emit(value: Boolean) {
        // Only a true value starts retrying; false does nothing.
        if (!value) return
        while (manager.pushUseCase.isUnpairAllFailed().first()) {
            try {
                // Failures are swallowed, so the failed flag alone decides whether to retry.
                manager.unpairAllInternal()
            } catch (_: Throwable) {
            }
            // Re-check so a successful attempt exits without the minute's wait.
            if (!manager.pushUseCase.isUnpairAllFailed().first()) {
                break
            }
            delay(60000L)
        }
    }
}

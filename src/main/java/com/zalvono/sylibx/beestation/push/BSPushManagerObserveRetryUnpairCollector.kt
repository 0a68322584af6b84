/*
 * On each true signal, it retries pushManager.unpairAllInternal until the push use case reports
 * that the unpair-all failure flag is cleared. It waits UNPAIR_ALL_RETRY_DURATION between
 * attempts.
 */
package com.zalvono.sylibx.beestation.push

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class BSPushManagerObserveRetryUnpairCollector(
    private val pushManager: BSPushManager,
    val scope: CoroutineScope,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false signal is ignored.
        if (!value) return
        // Retries unpairing every minute while the failed flag stays set
        while (true) {
            if (!pushManager.pushUseCase.isUnpairAllFailed().first()) return
            // Errors from an attempt are dropped, so only the flag check below decides whether to
            // retry.
            runCatching { pushManager.unpairAllInternal() }
            // Checking the flag right after an attempt means a success returns without waiting
            // through another delay.
            if (!pushManager.pushUseCase.isUnpairAllFailed().first()) return
            delay(BSPushManager.UNPAIR_ALL_RETRY_DURATION)
        }
    }
}

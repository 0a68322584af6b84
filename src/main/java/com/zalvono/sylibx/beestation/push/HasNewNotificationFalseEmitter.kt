/*
 * Emits false into a Boolean collector to report that no new notification exists.
 */
package com.zalvono.sylibx.beestation.push

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Boolean>.emitHasNewNotificationFalse() {
    emit(false)
}

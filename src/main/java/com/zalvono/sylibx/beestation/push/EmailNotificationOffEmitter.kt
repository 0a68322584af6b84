/*
 * Emits false into a Boolean collector to report email notification as off.
 */
package com.zalvono.sylibx.beestation.push

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Boolean>.emitEmailNotificationOff() {
    emit(false)
}

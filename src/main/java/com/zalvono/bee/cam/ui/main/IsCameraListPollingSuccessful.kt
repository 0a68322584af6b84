/*
 * Reports whether the first camera-list polling status succeeded, and false when the list holds
 * none.
 */
package com.zalvono.bee.cam.ui.main

import com.zalvono.bee.cam.domain.polling.model.PollingStatus

internal fun List<PollingStatus>.isCameraListPollingSuccessful(): Boolean {
    return firstOrNull { it.type == PollingStatus.Type.CAMERA_LIST }?.isPollingSuccessful ?: false
}

/*
 * For each polling Type, flags whether polling is needed and whether it succeeded; both default to
 * false.
 */
package com.zalvono.bee.cam.domain.polling.model

data class PollingStatus(
    val type: Type,
    val isPollingNeeded: Boolean = false,
    val isPollingSuccessful: Boolean = false,
) {
    enum class Type {
        CAMERA_LIST,
        INSTALL_STATUS,
    }
}

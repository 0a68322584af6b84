/*
 * Immutable snapshot view-model state holding one load-conditions value.
 */
package com.zalvono.bee.cam.ui.snapshot

internal data class SnapshotViewModelState(
    val loadConditions: LoadConditions
)

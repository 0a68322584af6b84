/*
 * Sealed set of snapshot UI actions: two carry counts, and the downloading dialog needs no data.
 */
package com.zalvono.bee.cam.ui.snapshot.model

internal sealed class SnapshotUiAction {
    data class ShowUnlockTip(val count: Int) : SnapshotUiAction()
    data class ShowDeleteConfirmDialog(val selectedCount: Int, val unlockedCount: Int) :
        SnapshotUiAction()

    data object ShowDownloadingDialog : SnapshotUiAction()
}

/*
 * Each time the raw list or the selection changes, filterSelectedCandidates is rerun on the latest
 * pair of values, and every result goes to a CandidateSelectionCollector bound to this activity.
 */
package com.zalvono.dscam.camera.add.wireless

import kotlinx.coroutines.flow.combine

internal suspend fun SynoWifiCamAddActivity.observeCombinedItems() =
    combine(
        wifiCamSearchViewModel.rawListItemFlow,
        wifiCamSearchViewModel.selectedItemFlow,
        ::filterSelectedCandidates
    ).collect(
        CandidateSelectionCollector(this)
    )

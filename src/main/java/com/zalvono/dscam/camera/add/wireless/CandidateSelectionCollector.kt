/*
 * Mirrors each emitted candidate selection into the activity: its view model gets the selection
 * split by type, and the next button follows whether anything is selected.
 */
package com.zalvono.dscam.camera.add.wireless

import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.svslib.ui.utils.SVSUiUtils
import kotlinx.coroutines.flow.FlowCollector

internal class CandidateSelectionCollector(
    private val activity: SynoWifiCamAddActivity,
) : FlowCollector<List<SynoCamCandidate>> {
    override suspend fun emit(list: List<SynoCamCandidate>) {
        // Candidates of neither type are dropped, and toSet collapses duplicates.
        activity.viewModel.updateSelectedBleDevice(list.filterIsInstance<SynoCamBleInfo>().toSet())
        activity.viewModel.updateSelectedNetworkDevice(list.filterIsInstance<SynoCamInfo>().toSet())
        SVSUiUtils.setViewEnabled(activity.binding.nextButton, list.isNotEmpty())
    }
}

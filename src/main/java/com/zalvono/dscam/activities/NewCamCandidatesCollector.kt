/*
 * Shows or hides the new-camera popup from each emitted candidate list.
 */
package com.zalvono.dscam.activities

import com.zalvono.dscam.models.SynoCamCandidate

import kotlinx.coroutines.flow.FlowCollector

class NewCamCandidatesCollector(private val activity: MainActivity) :
    FlowCollector<List<SynoCamCandidate>> {
    override suspend fun emit(value: List<SynoCamCandidate>) {
        // An empty list means there are no candidates, so the popup is dismissed rather than shown
        // with nothing in it.
        if (value.isEmpty())
            activity.dismissDetectNewCamPopupWindow()
        else
            activity.showDetectNewCamPopupWindow(value)
    }
}

/*
 * Suspends collecting detectCameraViewModel.newCamCandidates, handing each candidate list to
 * NewCamCandidatesCollector.
 */
package com.zalvono.dscam.activities

class NewCamCandidatesCollection(private val activity: MainActivity) {
    suspend fun collect() {
        activity.detectCameraViewModel.newCamCandidates.collect(NewCamCandidatesCollector(activity))
    }
}

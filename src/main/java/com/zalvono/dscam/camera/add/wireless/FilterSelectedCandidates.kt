/*
 * Keeps only the candidates found in the selection, preserving the candidates' order and any
 * repeats among them.
 */
package com.zalvono.dscam.camera.add.wireless

import com.zalvono.dscam.models.SynoCamCandidate

internal fun filterSelectedCandidates(
    candidates: ArrayList<SynoCamCandidate>,
    selectedCandidates: Set<SynoCamCandidate>,
): List<SynoCamCandidate> {
    return candidates.filter { selectedCandidates.contains(it) }
}

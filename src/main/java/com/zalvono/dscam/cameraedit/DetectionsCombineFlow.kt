/*
 * Merges several Boolean flows into one flow of enabled detection sets, emitting the whole set
 * again whenever any source changes, but only after every source has emitted once. The file-level
 * suppression lets this file call combineInternal, which kotlinx.coroutines keeps internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalvono.dscam.cameraedit

import com.zalvono.bee.cam.ui.settings.recording.CamRecDetectUiState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

typealias Detections = Set<CamRecDetectUiState.Detection>

@Suppress("unused")
internal class DetectionsCombineFlow(
    private val flows: Array<Flow<Boolean>>
) : Flow<Detections> {

    override suspend fun collect(collector: FlowCollector<Detections>) {
        collector.combineInternal<Detections, Boolean>(
            flows = flows,
            arrayFactory = { arrayOfNulls<Boolean>(flows.size) },
            transform = { array ->
                // A detection is enabled when the flow at its ordinal emitted true
                val detections = buildSet {
                    // Flows beyond the last entry are ignored, and an entry with no flow at its
                    // ordinal is left out; for example, values [true, false, true] give the
                    // entries with ordinals 0 and 2.
                    CamRecDetectUiState.Detection.entries.forEach { detection ->
                        if (array.getOrNull(detection.ordinal) == true) {
                            add(detection)
                        }
                    }
                }
                emit(detections)
            }
        )
    }
}

/*
 * Merges the view model's seven detection enable fields into one flow that emits a list of all
 * seven current values whenever any of them changes.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Any?>.collectDetections(model: CamDetectSettingsViewModel) {
    // The combine call emits only after every field has produced a value, and the list order
    // follows the argument order, from people to TD.
    emitAll(
        combine(
            model.enablePeopleDetectionField.asFlow(),
            model.enablePetDetectionField.asFlow(),
            model.enableVehicleDetectionField.asFlow(),
            model.enableIntrusionDetectionField.asFlow(),
            model.enableMDField.asFlow(),
            model.enableADField.asFlow(),
            model.enableTDField.asFlow()
        ) { values -> values.toList() }
    )
}

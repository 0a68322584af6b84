/*
 * Holds a view model and a flag, and when invoked passes the flag to saveIntrusionDetectionEnable.
 */
package com.zalvono.dscam.cameraedit

@Suppress("unused")
internal class SaveIntrusionDetectionEnable(
    private val model: CamDetectSettingsViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        model.saveIntrusionDetectionEnable(enabled)
    }
}

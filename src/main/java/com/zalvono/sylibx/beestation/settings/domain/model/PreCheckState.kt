/*
 * Holds the current pre-check stage, whether the EULA and pre-check views should show, and the
 * text each view displays.
 */
package com.zalvono.sylibx.beestation.settings.domain.model

data class PreCheckState(
    val stage: PreCheckStage,
    val shouldShowEula: Boolean = false,
    val shouldShowPreCheck: Boolean = false,
    val leadingNote: String,
    val eulaContent: String,
    val preCheckContent: String
) {
    companion object {
        /**
         * Reports the COMPLETE stage with nothing to show.
         */
        val Default: PreCheckState = PreCheckState(
            stage = PreCheckStage.COMPLETE,
            shouldShowEula = false,
            shouldShowPreCheck = false,
            leadingNote = "",
            eulaContent = "",
            preCheckContent = ""
        )
    }
}

/*
 * Pairs a status flag with recognized and unrecognized beep reasons.
 */
package com.zalvono.sylibx.beestation.settings.ui.info

data class BeepAlert(
    val isNormalStatus: Boolean,
    val matchedBeepReasons: List<BeepReason>,
    val unknownReasons: List<String>
)

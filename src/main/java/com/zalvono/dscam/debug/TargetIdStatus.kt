/*
 * Models the three outcomes of looking up a push target id, each with the text shown for it; a
 * found id is displayed as its number.
 */
package com.zalvono.dscam.debug

sealed class TargetIdStatus {
    abstract val displayText: String

    data class HasTargetId(val targetId: Int) : TargetIdStatus() {
        override val displayText: String
            get() = targetId.toString()
    }

    data object NotPaired : TargetIdStatus() {
        override val displayText: String = "Not paired"
    }

    data object NoStationSelected : TargetIdStatus() {
        override val displayText: String = "No station selected"
    }
}

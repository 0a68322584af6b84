/*
 * Closed set of power actions; each object gives its name and the minutes it is expected to run,
 * three for both.
 */
package com.zalvono.sylibx.beestation.settings.domain.model

sealed class PowerAction {
    abstract val name: String
    abstract val executeExpectedMinutes: Int

    data object ShutDown : PowerAction() {
        override val name = "ShutDown"
        override val executeExpectedMinutes = 3
    }

    data object Reboot : PowerAction() {
        override val name = "Reboot"
        override val executeExpectedMinutes = 3
    }

}

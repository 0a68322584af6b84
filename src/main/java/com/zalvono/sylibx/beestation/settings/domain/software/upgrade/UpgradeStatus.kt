/*
 * Lists the upgrade states, each paired with the string form used to look it up. fromString maps
 * null or unmatched strings to None, and the empty string also matches None.
 */
package com.zalvono.sylibx.beestation.settings.domain.software.upgrade

enum class UpgradeStatus(val value: String) {
    Prepare("preparing"),
    UpgradingProgram("updating_programs"),
    UpdatingConfigurations("updating_configurations"),
    AnalyzingSystem("analyzing_system"),
    StartService("start_service"),
    Finish("finish"),
    UpgradingRestartingService("reboot"),
    Failed("failed"),
    PackageUpgrading("package_upgrading"),
    None(""),
    ;

    companion object {
        /**
         * Returns the first entry whose value matches; the values are distinct.
         */
        fun fromString(value: String?) = UpgradeStatus.entries.firstOrNull { it.value == value }
            ?: None
    }
}

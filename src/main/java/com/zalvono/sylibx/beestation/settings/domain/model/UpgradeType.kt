/*
 * Kinds of pending upgrade that UpgradeInfo.getUpgradeType can report.
 */
package com.zalvono.sylibx.beestation.settings.domain.model

enum class UpgradeType {
    BSM,
    CU,
    Package,
    Unknown
}

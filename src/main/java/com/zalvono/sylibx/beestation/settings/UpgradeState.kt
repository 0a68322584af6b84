/*
 * A closed set of singleton states an upgrade can be in, from Init through downloading and
 * upgrading to Finished or Failed.
 */
package com.zalvono.sylibx.beestation.settings

sealed class UpgradeState {
    data object Init : UpgradeState()
    data object PrepareDownloading : UpgradeState()
    data object Downloading : UpgradeState()
    data object PrepareUpgrading : UpgradeState()
    data object Upgrading : UpgradeState()
    data object PackageUpgrading : UpgradeState()
    data object Restarting : UpgradeState()
    data object Finished : UpgradeState()
    data object Failed : UpgradeState()
}

package com.zalvono.sylibx.cmdbus.filters

/**
 * This filter will reject all packages to send cmd.
 */
class AllRejectFilter : PackageFilter {
    /**
     * Ignores the package name, so no sender passes.
     */
    override fun accept(packageName: String): Boolean = false
}

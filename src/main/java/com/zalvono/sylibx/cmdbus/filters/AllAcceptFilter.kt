package com.zalvono.sylibx.cmdbus.filters

/**
 * This filter will accept all packages to send cmd.
 */
class AllAcceptFilter : PackageFilter {
    /**
     * Ignores the package name, so every sender passes.
     */
    override fun accept(packageName: String): Boolean = true
}

package com.zalvono.sylibx.cmdbus.filters

/**
 * The filter for a specific CmdBus.
 *
 * For example : if we add [com.zalvono.sylibx.cmdbus.filters.SignatureFilter] to CmdBus "dummy". When another project's module want to send a cmd to "dummy", they need to has the same signature with this module.
 * This is a helpful way for you to limit cmd sender.
 */
fun interface PackageFilter {
    /**
     * Return true to let this package send, or false to reject it.
     */
    fun accept(packageName: String): Boolean
}

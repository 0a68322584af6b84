/*
 * Runtime exception naming an unavailable provider authority; the companion builds the message
 * before the superclass constructor runs.
 */
package com.zalvono.sylibx.cmdbus.exceptions

internal class ProviderNotAvailableException(authority: String): RuntimeException(getMessage(authority)) {
    companion object {
        private fun getMessage(authority: String): String {
            return "Provider with authority '$authority' is not available."
        }
    }
}

/*
 * Plain RuntimeException with no cause and outside the fetch hierarchy; default message given.
 */
package com.zalvono.sylibx.beestation.settings.exception

class BSStationInformationNotFoundException(
    message: String = "Can't get current station information.",
) : RuntimeException(message)

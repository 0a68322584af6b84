/*
 * Wraps a Gson JsonSyntaxException, so only JSON parse failures can be its cause; a default
 * message is supplied.
 */
package com.zalvono.sylibx.beestation.settings.exception

import com.google.gson.JsonSyntaxException

class BSLocalRawDataJsonSyntaxException(
    message: String = "Local raw data json syntax error.",
    cause: JsonSyntaxException,
) : RuntimeException(message, cause)

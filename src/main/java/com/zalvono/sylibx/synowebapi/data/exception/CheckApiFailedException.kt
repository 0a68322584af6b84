/*
 * Exception for a failed WebApi check; without versionMessage it reports the WebApi as missing
 * from the map.
 */
package com.zalvono.sylibx.synowebapi.data.exception

import com.zalvono.sylibx.synowebapi.data.WebApi

class CheckApiFailedException(webApi: WebApi<*>, versionMessage: String?) :
    RuntimeException(versionMessage ?: "WebApi[$webApi] not found in WebApi map.")

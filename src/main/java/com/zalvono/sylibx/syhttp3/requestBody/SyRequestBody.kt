package com.zalvono.sylibx.syhttp3.requestBody

import okhttp3.RequestBody

/**
 * Base of the request bodies this library builds.
 */
abstract class SyRequestBody : RequestBody()

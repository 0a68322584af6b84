package com.zalvono.dscam.net

/**
 * A request that got a non-2xx HTTP status (see ApiRequest.checkHttpResponseSuccess).
 */
class HttpException(val code: Int, override val message: String?) : Exception(message)

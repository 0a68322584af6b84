package com.zalvono.sylibx.webapi.throwable

/**
 * A Web API call answered with an error code.
 */
open class WebApiException(val errorCode: Int) : Exception("WebApiException[$errorCode]") {

    constructor(exception: WebApiException) : this(exception.errorCode)

    val webApiErrorCode: WebApiErrorCode
        get() = WebApiErrorCode.fromCode(errorCode)
}

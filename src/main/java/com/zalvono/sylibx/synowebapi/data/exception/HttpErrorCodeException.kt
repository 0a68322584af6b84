/*
 * Carries a non-200 HTTP status code that WebApiResult records as its failure.
 */
package com.zalvono.sylibx.synowebapi.data.exception

class HttpErrorCodeException(val code: Int) : RuntimeException("HttpErrorCodeException[$code]")

/*
 * Collapses an ApiResponse into one ApiResponseState. A held exception always takes precedence
 * over a held response, so a response carrying both folds to an error state.
 */
package com.zalvono.dscam.net.extension

import com.zalvono.bee.cam.data.remote.exception.UnknownReasonException
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.net.ApiResponseState
import com.zalvono.dscam.net.HttpException
import com.zalvono.dscam.net.WebApiException

/**
 * Exceptions are checked in order: WebApiException, then HttpException with its code and message,
 * then any other exception as LocalError. With neither an exception nor a response, the result is
 * a LocalError wrapping UnknownReasonException.
 */
fun <T> ApiResponse<T>.fold(): ApiResponseState<T> {
    return exception?.let { exception ->
        when (exception) {
            is WebApiException -> ApiResponseState.WebApiError(exception)
            is HttpException -> ApiResponseState.HttpError(exception.code, exception.message)
            else -> ApiResponseState.LocalError(exception)
        }
    } ?: response?.let { ApiResponseState.Success(it) } ?: ApiResponseState.LocalError(
        UnknownReasonException()
    )
}

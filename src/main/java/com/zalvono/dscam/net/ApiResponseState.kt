/*
 * Result of a request, either a success or one of three kinds of error. The error cases are typed
 * Nothing, so covariance lets them stand for any ApiResponseState<T>.
 */
package com.zalvono.dscam.net

sealed class ApiResponseState<out T> {
    data class Success<out T>(val response: T) : ApiResponseState<T>()

    data class HttpError(val code: Int, val message: String?) : ApiResponseState<Nothing>()

    data class WebApiError(val error: WebApiException) : ApiResponseState<Nothing>()

    data class LocalError(val error: Exception) : ApiResponseState<Nothing>()
}

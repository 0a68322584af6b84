/*
 * Sends Web API requests over a Connection, either one at a time or as a sequential compound
 * batch, and wraps the outcome in Result. When a response carries the session-not-found error
 * code, it asks AuthRepository for a refreshed connection and sends the same request again with
 * the retry count reduced by one. Once retries run out it fails with BSSessionNotFoundException.
 * Coroutine cancellation is rethrown instead of being turned into a failure.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote

import com.zalvono.sylibx.beestation.settings.datasource.repo.AuthRepository
import com.zalvono.sylibx.beestation.settings.exception.BSApiDataNullException
import com.zalvono.sylibx.beestation.settings.exception.BSApiNullException
import com.zalvono.sylibx.beestation.settings.exception.BSFetchRemoteException
import com.zalvono.sylibx.beestation.settings.exception.BSSessionNotFoundException
import com.zalvono.sylibx.beestation.settings.utils.Constants
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.api.ApiCompound
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.result.CompoundResult
import java.util.concurrent.CancellationException

/**
 * Remote Data Source for Web API interactions.
 */
class RemoteDataSource private constructor(
    private val authRepository: AuthRepository
) {
    companion object {
        @Volatile
        private var instance: RemoteDataSource? = null
        
        fun getInstance(authRepository: AuthRepository): RemoteDataSource {
            return instance ?: synchronized(this) {
                instance ?: RemoteDataSource(authRepository).also { instance = it }
            }
        }
    }

    /**
     * Returns the receiver when it is non-null; the exception provider is invoked only on null.
     */
    @Throws(Exception::class)
    private fun <T : Any> T?.getOrNullThrow(exceptionProvider: () -> Exception): T {
        return this ?: throw exceptionProvider()
    }

    /**
     * The outer Result fails only on session problems; failures of individual APIs are reported
     * inside the returned map.
     */
    internal suspend fun sendCompound(
        connection: Connection,
        webApiList: List<WebApi<Any>>,
        retry: Int = 1
    ): Result<HashMap<WebApi<Any>, Result<Any>>> {
        val compound = ApiCompound.request(false, ApiCompound.Mode.SEQUENTIAL, webApiList)
        val compoundResult = compound.sendCompound(connection)

        // The first API that reports the session error triggers a resend of the whole batch. With
        // the default retry of 1, a second session error returns BSSessionNotFoundException.
        webApiList.forEach { webApi ->
            val apiResultHolder = compoundResult.getApiResult(webApi)
            // Error 119: session is no longer valid, refresh the connection and retry
            if (apiResultHolder?.error?.code == Constants.ERROR_CODE_SESSION_ID_NOT_FOUND) {
                if (retry > 0) {
                    return try {
                        // A failure while refreshing the connection is returned as a failure
                        // rather than thrown.
                        sendCompound(authRepository.getConnection(true), webApiList, retry - 1)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Result.failure(e)
                    }
                } else {
                    return Result.failure(BSSessionNotFoundException())
                }
            }
        }

        return getWebApisResult(compoundResult, webApiList)
    }

    private fun getWebApisResult(
        compoundResult: CompoundResult,
        apis: List<WebApi<Any>>
    ): Result<HashMap<WebApi<Any>, Result<Any>>> {
        val result = hashMapOf<WebApi<Any>, Result<Any>>()
        // An API with no result gets BSApiNullException, and one whose result has null data gets
        // BSApiDataNullException, so one missing entry does not fail the others.
        apis.forEach { webApi ->
            result[webApi] = try {
                val data = compoundResult
                    .getApiResult(webApi).getOrNullThrow { BSApiNullException() }.data
                    .getOrNullThrow { BSApiDataNullException() }
                Result.success(data)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        return Result.success(result)
    }

    internal suspend fun <T : Any> send(
        connection: Connection,
        api: WebApi<out T>,
        retry: Int = 1
    ): Result<T> {
        val validation = api.send(connection)
        
        if (validation.isApiSuccess) {
            @Suppress("UNCHECKED_CAST")
            return Result.success(validation.dataOrNull) as Result<T>
        }

        // Only the session error code is retried; every other error code falls through to the
        // generic failure below.
        when (validation.webApiErrorCode) {
            // Error 119: session is no longer valid, refresh the connection and retry
            Constants.ERROR_CODE_SESSION_ID_NOT_FOUND -> {
                if (retry > 0) {
                    return try {
                        send(authRepository.getConnection(true), api, retry - 1)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Result.failure(e)
                    }
                } else {
                    return Result.failure(BSSessionNotFoundException())
                }
            }
        }

        // The response's throwable becomes the cause, so the underlying error stays visible to
        // callers.
        return Result.failure(
            BSFetchRemoteException(
                "An unknown error occurred while processing the Web API response",
                validation.throwable
            )
        )
    }
}

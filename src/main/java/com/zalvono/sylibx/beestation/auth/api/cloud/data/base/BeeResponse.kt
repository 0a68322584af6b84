/*
 * Turns a Retrofit raw-body response into a typed result holding the HTTP code, the success body
 * parsed into T by one shared, lazily built Gson, and, only when the response is unsuccessful, the
 * error body parsed into Error.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud.data.base

import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Response

class BeeResponse<T>(
    val code: Int,
    val data: T?,
    val error: Error?
) {
    companion object {
        val gson: Gson by lazy { Gson() }

        /**
         * T must be reified because Gson needs T::class.java at runtime to pick the target type.
         */
        inline fun <reified T> fromRetrofitResponse(response: Response<ResponseBody>): BeeResponse<T> {
            val code = response.code()
            val data: T? = response.body()?.use {
                gson.fromJson(it.charStream(), T::class.java)
            }
            val errorBody = response.errorBody()
            // If the error body cannot be parsed, this yields Error("unknown"), and the finally
            // closes the error body either way.
            val error = try {
                if (response.isSuccessful) null else gson.fromJson(
                    errorBody?.charStream(),
                    Error::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Error("unknown")
            } finally {
                errorBody?.close()
            }
            return BeeResponse(code, data, error)
        }
    }

    class Error(
        val message: String
    )
}

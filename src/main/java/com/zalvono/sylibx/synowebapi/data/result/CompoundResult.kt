/*
 * Splits one compound response into per-request results and returns them either by api, method and
 * version or by position. The status accessors simply read through to the wrapped WebApiResult.
 * parseResult builds the results list exactly once, either in the constructor or on the first
 * lookup when parsing is lazy. Each entry keeps its JSON data unconverted. The typed getters turn
 * that data into the requested class by writing it back out as JSON and reading it in as that
 * class, so each call yields a fresh object.
 */
package com.zalvono.sylibx.synowebapi.data.result

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.base.BaseDataVo
import com.zalvono.sylibx.synowebapi.data.base.BaseVo
import com.zalvono.sylibx.synowebapi.data.exception.HttpErrorCodeException
import com.zalvono.sylibx.synowebapi.data.exception.WebApiErrorException
import com.zalvono.sylibx.synowebapi.data.vo.CompoundVo
import java.util.concurrent.atomic.AtomicBoolean

class CompoundResult(
    private val rawResult: WebApiResult<out CompoundVo>,
    parseLazily: Boolean = true
) {
    /**
     * Entries are kept in the order the response lists them. Duplicate keys are kept too, which is
     * why lookups take nth.
     */
    private val resultList: MutableList<Pair<ResultKey, ResultValue>> = mutableListOf()
    /**
     * Set by the first parseResult call so that later calls return at once; it is never reset.
     */
    private val parsed = AtomicBoolean(false)

    init {
        // Eager parsing pays the cost up front; otherwise the first lookup does it.
        if (!parseLazily) { parseResult() }
    }

    val isHttpSuccess: Boolean get() = rawResult.isHttpSuccess
    val isApiSuccess: Boolean get() = rawResult.isApiSuccess
    val throwable: Throwable? get() = rawResult.throwable
    val httpError: HttpErrorCodeException? get() = rawResult.httpError
    val webApiError: WebApiErrorException? get() = rawResult.webApiError
    val httpErrorCode: Int get() = rawResult.httpErrorCode
    val webApiErrorCode: Int get() = rawResult.webApiErrorCode

    /**
     * A missing response body counts as having failures.
     */
    val hasFail get() = rawResult.dataOrNull?.hasFail ?: true

    /**
     * index is 0-based over all entries regardless of key. An index out of range gives null, and a
     * failed entry gives an error vo that has its code but no data.
     */
    fun <T> getApiResultAt(index: Int, clazz: Class<T>): BaseDataVo<T>? {
        parseResult()
        return if (index in 0 until resultList.size) {
            resultList[index].second.let { valueVo ->
                if (!valueVo.success) generateEmptyErrorResult(valueVo.errorCode)
                else BaseDataVo<T>().apply {
                    success = true
                    // Round-trips the JsonObject through a JSON string so that Gson maps it onto
                    // clazz.
                    data = gson.fromJson(gson.toJson(valueVo.data), clazz)
                }
            }
        } else null
    }

    /**
     * Looks up the entry by the request's api, method and version, and types its data with
     * respClazz.
     */
    fun <T : Any> getApiResult(
        webApi: WebApi<out T>,
        nth: Int = 1
    ): BaseDataVo<out T>? {
        return getApiResult(
            api = webApi.api,
            method = webApi.method,
            version = webApi.version,
            clazz = webApi.respClazz,
            nth = nth
        )
    }

    inline fun <reified T> getApiResult(
        api: String,
        method: String,
        version: Int,
        nth: Int = 1
    ): BaseDataVo<T>? {
        return getApiResult(api, method, version, T::class.java, nth)
    }

    /**
     * Returns null when no entry matches. Otherwise it returns a vo with success and converted
     * data, or a failure carrying the entry's error code.
     */
    fun <T> getApiResult(
        api: String,
        method: String,
        version: Int,
        clazz: Class<T>,
        nth: Int = 1
    ): BaseDataVo<T>? {
        return getRawApiResult(api, method, version, nth)?.let { valueVo ->
            if (!valueVo.success) generateEmptyErrorResult(valueVo.errorCode)
            else BaseDataVo<T>().apply {
                success = true
                data = gson.fromJson(gson.toJson(valueVo.data), clazz)
            }
        }
    }

    fun getRawApiResult(
        api: String,
        method: String,
        version: Int,
        nth: Int = 1
    ): ResultValue? {
        return findResultValue(api, method, version, nth)
    }

    /**
     * Builds a failed vo with only the error code set; data stays unset.
     */
    fun <T> generateEmptyErrorResult(errorCode: Int): BaseDataVo<T> {
        return BaseDataVo<T>().apply {
            success = false
            error = BaseVo.ErrorCodeVo().also { it.code = errorCode }
        }
    }

    private fun findResultValue(
        api: String,
        method: String,
        version: Int,
        nth: Int
    ): ResultValue? {
        parseResult()
        val key = ResultKey(api, method, version)
        // nth counts only the results whose key matches
        var matchCount = 0
        // nth is 1-based. For entries [A, B, A], nth = 2 with key A returns the third entry, and
        // an nth of 0 or less never matches.
        resultList.forEach { keyValuePair ->
            if (key == keyValuePair.first && ++matchCount == nth) return keyValuePair.second
        }
        return null
    }

    private fun parseResult() {
        // The lock makes concurrent first lookups wait for one complete parse, so none of them
        // reads a half-filled list.
        synchronized(this) {
            if (parsed.getAndSet(true)) return

            // Nothing is added when the response has no data, so every lookup then returns null.
            rawResult.dataOrNull?.result?.forEach { resultJson ->
                val api = (resultJson["api"]).asString
                val method = (resultJson["method"]).asString
                val version = (resultJson["version"]).asInt
                val resultKey = ResultKey(api, method, version)
                // A failure in one entry, such as a missing success field, becomes a failed entry
                // with code -1 and does not stop the other entries.
                val resultValue = try {
                    if(resultJson.has(ERROR)) {
                        val errorJsonElement = resultJson[ERROR]
                        // An error block wins over success. Its code is used only when the block
                        // is an object with a code field; otherwise the code is -1.
                        ResultValue(
                            success = false,
                            data = null,
                            errorCode = if(errorJsonElement is JsonObject
                                && errorJsonElement.has(CODE))
                            {
                                errorJsonElement[CODE].asInt
                            } else -1
                        )
                    } else {
                        ResultValue(
                            success = resultJson[SUCCESS].asBoolean,
                            data = resultJson.getAsJsonObject(DATA),
                            errorCode = -1
                        )
                    }
                } catch (ex: Throwable) {
                    ResultValue(
                        success = false,
                        data = null,
                        errorCode = -1
                    )
                }

                resultList.add(
                    resultKey to resultValue
                )
            }
        }
    }

    companion object {
        private const val SUCCESS = "success"
        private const val DATA = "data"
        private const val ERROR = "error"
        private const val CODE = "code"
        /**
         * Shared by the typed getters for the data conversion.
         */
        val gson: Gson by lazy { Gson() }
    }

    /**
     * Two entries match only when api, method and version are all equal.
     */
    data class ResultKey(
        val api: String,
        val method: String,
        val version: Int
    )

    data class ResultValue(
        val success: Boolean,
        val data: JsonObject?,
        val errorCode: Int
    )
}

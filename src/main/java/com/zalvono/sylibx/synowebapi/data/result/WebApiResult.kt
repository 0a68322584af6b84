/*
 * Turns a Retrofit raw response into a result that records HTTP status, API status, headers and
 * any failure. All of the work happens in the constructor. A non-200 status stores an
 * HttpErrorCodeException. On 200 the headers are kept and the body is either parsed as a
 * BaseDataVo of the given class or copied into an output stream. Any exception thrown along the
 * way is caught into throwable, and the typed error getters just cast that single field, so a
 * result reports at most one error.
 */
package com.zalvono.sylibx.synowebapi.data.result

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.synowebapi.data.base.BaseDataVo
import com.zalvono.sylibx.synowebapi.data.exception.EmptyDataVoException
import com.zalvono.sylibx.synowebapi.data.exception.HttpErrorCodeException
import com.zalvono.sylibx.synowebapi.data.exception.WebApiErrorException
import java.io.File
import java.io.IOException
import java.io.OutputStream
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Response

class WebApiResult<T>(
    response: Response<ResponseBody>?,
    clazz: Class<T>?,
    private val outputStream: OutputStream?
) {

    constructor(response: Response<ResponseBody>?, clazz: Class<T>)
            : this(response, clazz, null)

    constructor(response: Response<ResponseBody>?, outputStream: OutputStream)
            : this(response, null, outputStream)

    // The stream opened on the file is closed once the body has been copied or has failed.
    constructor(response: Response<ResponseBody>?, file: File)
            : this(response, null, file.outputStream()) { outputStream?.close() }

    /**
     * Kept only for toString, and it stays null in stream mode.
     */
    private var baseData: BaseDataVo<T>? = null

    var dataOrNull: T? = null
        private set

    var isApiSuccess: Boolean = false
        private set

    var throwable: Throwable? = null
        private set

    var isHttpSuccess: Boolean = false
        private set

    var headersOrNull: Headers? = null
        private set

    /**
     * Throws whenever dataOrNull is null, which includes stream results and every non-200
     * response.
     */
    val data: T get() { return dataOrNull ?: throw IllegalStateException("Required value was null.") }
    val headers: Headers get() { return headersOrNull ?: throw IllegalStateException("Required value was null.") }
    val httpError: HttpErrorCodeException? get() { return throwable as? HttpErrorCodeException }
    val webApiError: WebApiErrorException? get() { return throwable as? WebApiErrorException }
    /**
     * Yields UNKNOWN_ERROR_CODE (-1) when throwable is absent or of another type, for example a
     * 200 response that failed at the API level.
     */
    val httpErrorCode: Int get() { return httpError?.code ?: UNKNOWN_ERROR_CODE }
    val webApiErrorCode: Int get() { return webApiError?.code ?: UNKNOWN_ERROR_CODE }

    init {
        // A null response leaves every flag false and throwable null; error() relies on this and
        // sets throwable afterwards.
        if (response != null) {
            try {
                val httpCode = response.code()
                when {
                    // Any status other than exactly 200, including 201 or 204, is treated as an
                    // HTTP failure.
                    httpCode != HTTP_OK_CODE -> {
                        throwable = HttpErrorCodeException(httpCode)
                    }

                    else -> {
                        isHttpSuccess = true
                        headersOrNull = response.headers()
                        when {
                            // clazz is checked first, so a body is either parsed or copied, never
                            // both. With neither set, only status and headers are recorded.
                            clazz != null -> {
                                parseResponseBody(response.body(), clazz)
                            }
                            outputStream != null -> {
                                outputResponseBody(response.body(), outputStream)
                            }
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // isHttpSuccess may already be true here, for example when a 200 body fails to
                // parse, so that flag alone does not mean the result is usable.
                this.throwable = throwable
            }
        }
    }

    override fun toString(): String {
        return if (isHttpSuccess) {
            // In stream mode baseData is null, so this prints null.
            gson.toJson(baseData)
        } else "HTTP not success : $throwable"
    }
    private fun parseResponseBody(
        responseBody: ResponseBody?,
        clazz: Class<T>
    ) {
        if (responseBody == null) throw EmptyDataVoException()

        // Builds BaseDataVo<clazz> as a runtime type so that Gson can fill the generic data field.
        val type = TypeToken.getParameterized(BaseDataVo::class.java, clazz).type
        baseData = gson.fromJson(
            responseBody.charStream(),
            type
        )

        // A body that Gson reads as null counts as an API failure, and fromBaseDataVo then gives
        // it code -1.
        isApiSuccess = baseData?.success ?: false
        dataOrNull = baseData?.data

        if (!isApiSuccess) throwable = WebApiErrorException.fromBaseDataVo(baseData)
    }

    @Throws(IOException::class)
    private fun outputResponseBody(
        responseBody: ResponseBody?,
        outputStream: OutputStream
    ) {
        if (responseBody == null) throw EmptyDataVoException()
        try {
            // The stream is not closed here; the caller owns it, except in the File constructor.
            responseBody.byteStream().copyTo(outputStream)
            isApiSuccess = true
        } catch (ex: Throwable) {
            // The failure is recorded before rethrowing, so the constructor's catch stores the
            // cause in throwable.
            isApiSuccess = false
            throw ex
        }
    }

    companion object {
        private const val HTTP_OK_CODE = 200
        const val UNKNOWN_ERROR_CODE = -1

        private val gson: Gson = Gson()

        /**
         * Reified T supplies the class, so callers write fromResponse<Foo>(response).
         */
        inline fun <reified T> fromResponse(response: Response<ResponseBody>): WebApiResult<T> {
            return WebApiResult(response, T::class.java)
        }

        fun fromResponse(
            response: Response<ResponseBody>,
            outputStream: OutputStream
        ): WebApiResult<Any> {
            return WebApiResult(response, outputStream)
        }

        fun fromResponse(
            response: Response<ResponseBody>,
            file: File
        ): WebApiResult<Any> {
            return WebApiResult(response, file)
        }

        /**
         * The result has no response, so isHttpSuccess and isApiSuccess stay false and only
         * throwable is set.
         */
        fun <T> error(throwable: Throwable, clazz: Class<T>): WebApiResult<T> {
            // create a normal object then set the Throwable to simulate error result
            return WebApiResult(null, clazz).also { it.throwable = throwable }
        }
    }
}

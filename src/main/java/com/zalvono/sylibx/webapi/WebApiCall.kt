package com.zalvono.sylibx.webapi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.webapi.vo.BaseVo
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import retrofit2.Response

/**
 * One Web API request, run blocking with [execute] or suspending with [await]; the body is parsed
 * as BaseVo<T>.
 */
class WebApiCall<T>(private val call: Call, private val dataClass: Class<T>) {

    @Throws(IOException::class)
    fun execute(): Response<BaseVo<T>> {
        val response = call.execute()
        if (!response.isSuccessful) {
            return Response.error(response.body!!, response)
        }
        val type = TypeToken.getParameterized(BaseVo::class.java, dataClass).type
        val vo: BaseVo<T>? = response.body?.charStream()?.use { gson.fromJson(it, type) }
        return Response.success(vo, response)
    }

    /** The parsed body; IOException on an HTTP error or an empty body. */
    suspend fun await(): BaseVo<T> = withContext(Dispatchers.IO) {
        val response = execute()
        response.body() ?: run {
            response.errorBody()?.close()
            throw IOException("HTTP ${response.code()} without Web API result")
        }
    }

    companion object {
        private val gson = Gson()
    }
}

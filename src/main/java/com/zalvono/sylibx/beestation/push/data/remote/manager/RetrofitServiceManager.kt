/*
 * Supplies Retrofit SNSService instances keyed by SNS site URL. Each one is built on the IO
 * dispatcher with its own OkHttp client and Gson conversion. Built services sit in a small LRU
 * cache that all callers share, guarded by a read-write lock, so repeated calls for one site reuse
 * a single instance.
 */
package com.zalvono.sylibx.beestation.push.data.remote.manager

import android.util.LruCache
import com.zalvono.sylibx.beestation.push.data.extension.protect
import com.zalvono.sylibx.beestation.push.data.remote.service.SNSService
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceManager(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    
    private val lock = ReentrantReadWriteLock()
    
    /**
     * Holds at most three sites. A fourth distinct site evicts the least recently used one, which
     * is rebuilt if requested again.
     */
    private val snsServiceCache = LruCache<String, SNSService>(CONNECTION_CACHE_SIZE)
    
    /**
     * snsSite must be non-null and valid for Retrofit's baseUrl, because LruCache rejects null
     * keys. The !! throws if protect yields null.
     */
    suspend fun getSNSService(snsSite: String?): SNSService {
        return withContext(ioDispatcher) {
            // Reuse a cached service for this site, otherwise build one and cache it
            lock.protect(
                { snsServiceCache.get(snsSite) },
                {
                    val client = createOkHttpClient()
                    return@protect Retrofit.Builder()
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(snsSite)
                        .build()
                        .create(SNSService::class.java)
                        .also { snsServiceCache.put(snsSite, it) }
                }
            )!!
        }
    }
    
    /**
     * Gives each service its own client with 60-second connect and read timeouts.
     */
    private fun createOkHttpClient(): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
        httpClient.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        httpClient.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        return httpClient.build()
    }
    
    companion object {
        private const val CONNECT_TIMEOUT = 60L
        private const val READ_TIMEOUT = 60L
        private const val CONNECTION_CACHE_SIZE = 3
    }
}

package com.zalvono.sylibx.login.util

import android.content.Context
import android.util.Pair
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.WebApiInfoCache
import com.zalvono.sylibx.webapi.extension.require
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/**
 * Test the port and query.all at same time
 */
object QueryAllUtil {

    @Deprecated(message = "No longer used. Coroutine job can be stopped by job.cancel(), or let it auto exit with coroutineScope")
    fun shutdown() {
    }

    /**
     * Wrapper for [testPortAndPing] and [doQueryAll]
     *
     * @param context Context
     * @param userInputAddress User Input address
     * @param urls all possible address to be tested
     */
    suspend fun testPortAndQueryAll(
        context: Context,
        userInputAddress: String,
        urls: List<URL>,
    ): Pair<ConnectionManager, HashMap<String, ApiVo>> {
        // get reachable url
        val httpUrl = testPortAndPing(context, urls)

        // do query.all
        return doQueryAll(context, userInputAddress, httpUrl)
    }


    /**
     * Get the WebApiInfoCache Singleton
     */
    private val webApiInfoCache: WebApiInfoCache
        get() = WebApiInfoCache


    /**
     * Do query all
     *
     * @param context Context
     * @param userInputAddress User Input address
     * @param httpUrl The reachable url
     * @return the connectionManager and the HashMap&lt;String, ApiVo&gt; from query.all call
     */
    private suspend fun doQueryAll(
        context: Context,
        userInputAddress: String,
        httpUrl: HttpUrl
    ): Pair<ConnectionManager, HashMap<String, ApiVo>> {
        return withContext(Dispatchers.IO) {
            doQueryAllWork(context, httpUrl, userInputAddress)
        }
    }

    /**
     * ConnectionManager used only for pinging: redirects are not followed
     * and no Synology certificate interceptor is installed
     */
    private class PingConnectionManager(
        context: Context,
        baseUrl: HttpUrl
    ) : ConnectionManager(
        context,
        baseUrl,
        "",
        "",
        connectionTimeout = connectionTimeout,
        readTimeout = readTimeout,
        webApiInfoCache = webApiInfoCache
    ) {

        override fun setupSynoCertificateInterceptor(syHttpClient: SyHttpClient) {
            // does nothing
        }

        override fun setupOkHttpBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
            // Redirects are not followed, so an answer comes from the tested address itself.
            builder.followRedirects(false)
            return builder
        }
    }

    /**
     * Pings every candidate in parallel and returns the first reachable one, preferring the
     * default port. A single candidate is returned without a ping. It throws if the list is empty
     * or nothing answers.
     */
    private suspend fun testPortAndPing(
        context: Context,
        urls: List<URL>,
    ): HttpUrl = withContext(Dispatchers.IO) {
        if (urls.isEmpty()) {
            throw RuntimeException("urls is empty")
        }

        // A lone candidate that cannot be parsed ends in a NullPointerException from the non-null
        // assertion.
        if (urls.size == 1) {
            // only one candidate, no need to test it
            return@withContext getHttpUrl(urls.first())!!
        }

        // Failures from the ping jobs are kept by kind. If no address wins, they are thrown in
        // this order: execution, then other, then cancellation.
        var executionException: Throwable? = null
        var queryEndException: Throwable? = null
        var endException: Throwable? = null

        val jobList = ArrayList<Deferred<HttpUrl?>>()
        // Pings run outside this call's scope, so the chosen address is returned without waiting
        // for cancelled pings that are still blocked in the network.
        val pingScope = CoroutineScope(Dispatchers.IO)

        // result
        var returnValue: HttpUrl? = null
        try {

            var defaultPort: Int? = null
            var portIsMatched = false

            // build jobList
            for (url in urls) {
                val httpUrl = getHttpUrl(url) ?: continue

                // get the default port
                if (defaultPort == null) {
                    // The default port comes from the scheme of the first parseable candidate
                    // only. It is the custom port if one is set, else 443 for https or 80 for
                    // http.
                    defaultPort =
                        if (httpUrl.isHttps) {
                            SynoLoginUtil.getCustomDefaultHttpsPort(context) ?: 443
                        } else {
                            SynoLoginUtil.getCustomDefaultHttpPort(context) ?: 80
                        }
                }

                // This tells the loop whether it is worth waiting for a default-port answer after
                // a non-default one arrives.
                if (defaultPort == httpUrl.port) portIsMatched = true

                // use PingConnectionManager to create different client base on each httpUrl
                val connectionManager = PingConnectionManager(context, httpUrl)

                jobList.add(
                    pingScope.async {
                        try {
                            ping(connectionManager)
                        } catch (e: CancellationException) {
                            endException = QueryAllCancellationException()
                            null
                        } catch (e: ExecutionException) {
                            executionException = e
                            null
                        } catch (e: Exception) {
                            queryEndException = e
                            null
                        }
                    }
                )
            }

            // The loop ends once every job is completed or a break is taken.
            while (jobList.isNotEmpty()) {
                // this will return the first Pair that is finished, time out if no one return in 10s
                val pair = select<Pair<HttpUrl?, Deferred<HttpUrl?>>> {
                    for (job in jobList) {
                        // The timeout is given in milliseconds: 10 × 1000 = 10 000 ms with no job
                        // finishing yields a null result.
                        onTimeout(reservedTimeForPrioriPort * 1000) {
                            Pair(null, job)
                        }
                        job.onAwait {
                            Pair(it, job)
                        }
                    }
                }
                val result = pair.first
                val job = pair.second

                // remove completed job from jobList
                if (job.isCompleted) {
                    jobList.remove(job)
                }

                // result is null
                if (result == null) {
                    // a job timed out or has no valid result
                    if (returnValue != null) {
                        // no need to wait for other job
                        jobList.forEach {
                            it.cancel()
                        }
                        break
                    } else {
                        // no valid result yet, keep waiting
                    }
                } else {
                    // result is not null, we got one valid value
                    if (defaultPort == result.port) {
                        // the first return value is the default port
                        //
                        // we don't care about other job
                        jobList.forEach {
                            it.cancel()
                        }
                        returnValue = result

                        break
                    } else if (returnValue == null) {
                        returnValue = result

                        // result is not default port
                        if (portIsMatched) {
                            // keep running
                            continue
                        } else {
                            // the first return value
                            // return it, we can't wait much longer
                            jobList.forEach {
                                it.cancel()
                            }
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            jobList.forEach {
                it.cancel()
            }
            // Cancellation of this call is turned into QueryAllCancellationException. Any other
            // error is kept as the end failure.
            endException = if (e is CancellationException) {
                QueryAllCancellationException()
            } else {
                e.printStackTrace()
                e
            }
        }

        if (returnValue != null) {
            return@withContext returnValue.require()
        }

        // no value, throw exception
        if (executionException != null) {
            throw executionException.require()
        }

        if (queryEndException != null) {
            throw queryEndException.require()
        }

        if (endException != null) {
            throw endException.require()
        }

        throw RuntimeException("no result")
    }

    private fun getHttpUrl(url: URL): HttpUrl? {
        return try {
            val urlString = url.toHttpUrlOrNull().require().toString()
            val useUrl = if (urlString.endsWith("/")) urlString else "$urlString/"
            useUrl.toHttpUrl()
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun ping(
        connectionManager: ConnectionManager
    ): HttpUrl {
        return withContext(Dispatchers.IO) {
            pingWork(connectionManager)
        }
    }

    /**
     * Queries the API list of the reachable address with a connection of its own.
     */
    private suspend fun doQueryAllWork(
        context: Context,
        httpUrl: HttpUrl,
        userInputAddress: String,
    ): Pair<ConnectionManager, HashMap<String, ApiVo>> {
        val connectionManager = ConnectionManager(context, httpUrl, "", userInputAddress, webApiInfoCache = webApiInfoCache)
        return Pair(connectionManager, connectionManager.queryAllAsync())
    }

    /**
     * The address, when its pingpong.cgi answers with success.
     */
    private fun pingWork(connectionManager: ConnectionManager): HttpUrl {
        val vo = connectionManager.ping()
        if (vo?.success != true) {
            throw java.io.IOException("${connectionManager.baseUrl} is not a server")
        }
        return connectionManager.baseUrl
    }

    private const val connectionTimeout: Long = 20L
    private const val readTimeout: Long = 30L

    /**
     * Given in seconds and multiplied by 1000 for the select timeout.
     */
    private const val reservedTimeForPrioriPort: Long = 10L

    class QueryAllCancellationException
        : ExecutionException("QueryCallable have been cancelled.")

}

/*
 * Builds and hands out HTTP service objects for a cloud sign-in endpoint and for individual
 * BeeStation devices. Both halves go through protect: a lookup under the read lock, then, if
 * nothing was found, a second lookup and creation under the write lock. Cloud keeps one shared
 * BeeCloudService with cookies persisted in shared preferences, builds uncached re-auth instances
 * with a separate cookie store, and clear drops the shared one. Station caches up to three
 * BeeStationService instances keyed by station id, each with its own cookie file and certificate
 * interceptor.
 */
package com.zalvono.sylibx.beestation.auth.util

import android.content.Context
import androidx.collection.LruCache
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.api.beestation.BeeStationService
import com.zalvono.sylibx.beestation.auth.api.cloud.BeeCloudLogInterceptor
import com.zalvono.sylibx.beestation.auth.api.cloud.BeeCloudService
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.sycertificatemanager.interceptor.SynoCertificateInterceptor
import com.zalvono.sylibx.syhttp3.SyHttpClient
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object ApiServiceManager {

    /**
     * Use Double Lock Check to lock sth. Make sure that you'd better not nest it because it's a Reentrant Lock
     */

    fun <T> ReentrantReadWriteLock.protect(
        get: () -> T?,
        createAndSet: () -> T
    ): T {
        // Try to get obj with read lock
        val ret = read { get() }
        // A found value returns without taking the write lock, so once an object exists callers
        // only share the read lock; createAndSet must store what it builds, or every call creates
        // a new one.
        if (ret != null) {
            return ret
        }

        // Get write lock and create the obj
        return write {
            // Inside write lock, try get obj again for another thread creating obj at this time
            get() ?: createAndSet()
        }
    }

    object Cloud {
        private val lock = ReentrantReadWriteLock()
        /**
         * Null until the first getCloudService call and again after clear.
         */
        private var service: BeeCloudService? = null

        private const val COOKIE_NAME = "bs_cloud_cookie"

        private fun createCloudLogInterceptor(): Interceptor {
            return BeeCloudLogInterceptor()
        }

        /**
         * The suffix picks a separate preferences file, so "bs_cloud_cookie" and
         * "bs_cloud_cookie_ReAuth" keep their cookies apart; mode 0 is private mode.
         */
        private fun createCloudCookieJar(ctx: Context, suffix: String = ""): ClearableCookieJar {
            // use shared preference now
            val sharedPref = ctx.getSharedPreferences(COOKIE_NAME + suffix, 0)
            return BSPersistentCookieJar(
                SetCookieCache(),
                SharedPrefsCookiePersistor(sharedPref)
            )
        }

        private fun createHttpClient(cookieJar: CookieJar): OkHttpClient {
            return OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .apply {
                    if (BSAuthManager.configuration.debugMode) {
                        addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
                    }
                    // As a network interceptor it sees each request as actually sent, including
                    // redirects and retries.
                    addNetworkInterceptor(createCloudLogInterceptor())
                    // The configuration hook runs after the default interceptors, so it sees and
                    // can extend the builder as already set up.
                    BSAuthManager.configuration.cloudHttpPostProcess?.invoke(this)
                }
                .build()
        }

        fun getCloudService(ctx: Context): BeeCloudService {
            return lock.protect(
                { service },
                {
                    BeeCloudService(
                        BSAuthManager.configuration.authUrl,
                        createHttpClient(createCloudCookieJar(ctx))
                    ).also { service = it }
                }
            )
        }

        /**
         * Creates a new instance on every call, outside the lock and not stored, so clear does not
         * reach it; its cookies still persist in the _ReAuth preferences file.
         */
        fun getCloudReAuthService(ctx: Context): BeeCloudService {
            return BeeCloudService(
                BSAuthManager.configuration.authUrl,
                createHttpClient(createCloudCookieJar(ctx, suffix = "_ReAuth"))
            )
        }

        /**
         * Held under the write lock so no getCloudService call can return the old instance between
         * clearing cookies and dropping it; the next call builds a fresh service.
         */
        fun clear() {
            lock.write {
                service?.clearCookie()
                service = null
            }
        }
    }

    object Station {
        const val WEBAPI_NO_PERMISSION = 105
        const val CORE_SID_NOT_FOUND = 119

        const val CONNECT_TIMEOUT = 60L
        const val READ_TIMEOUT = 60L

        private val lock = ReentrantReadWriteLock()
        /**
         * Holds at most three services; putting a fourth evicts the least recently read or written
         * one.
         */
        private val cache = LruCache<String, BeeStationService>(3)

        private fun getIdentifier(beeStation: BeeStation) = beeStation.id

        private fun createStationCookieJar(ctx: Context, beeStation: BeeStation): ClearableCookieJar {
            // use shared preference now
            val sharedPref = ctx.getSharedPreferences(getIdentifier(beeStation), 0)
            return BSPersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(sharedPref))
        }

        fun createStationSyHttpClient(
            ctx: Context,
            beeStation: BeeStation,
            cookieJar: CookieJar,
            connectionTimeout: Long = CONNECT_TIMEOUT,
            readTimeout: Long = READ_TIMEOUT
        ): SyHttpClient {
            val appContext = ctx.applicationContext
            return SyHttpClient().also {
                it.cookieJar = cookieJar
                it.addInterceptor(
                    SynoCertificateInterceptor(
                        it,
                        appContext.applicationContext,
                        beeStation.qcId
                    )
                )
                // Both timeouts are in seconds and default to 60.
                it.setConnectTimeout(connectionTimeout, TimeUnit.SECONDS)
                it.setReadTimeout(readTimeout, TimeUnit.SECONDS)

                // Runs last, after the cookie jar, certificate interceptor and timeouts are set.
                BSAuthManager.configuration.webApiSyHttpPostProcess?.invoke(it)
            }
        }

        /**
         * Return the correct BeeStationService according to BeeStation. The instances are cached in LruCache
         */
        fun getStationService(ctx: Context, beeStation: BeeStation): BeeStationService {
            // Keyed only by id, so two BeeStation objects with the same id but different URLs
            // share whichever service was created first.
            val cacheKey = getIdentifier(beeStation)
            return lock.protect(
                { cache[cacheKey] },
                {
                    BeeStationService(
                        beeStation.getSynoUrl().url.toString(),
                        createStationSyHttpClient(ctx, beeStation, createStationCookieJar(ctx, beeStation)).client,
                        beeStation
                    ).also {
                        // Stored inside the write lock, so the second lookup in protect sees it
                        // and only one service is built per id.
                        cache.put(cacheKey, it)
                    }
                }
            )
        }
    }
}

/*
 * Keeps one cached web API connection, tied to the station it was opened for, taken from the auth
 * manager. getConnection requires a cloud login and reuses the cached connection while the same
 * station is asked for and no renewal is requested. Otherwise it opens a new one on the IO
 * dispatcher. Renewals run one at a time under a mutex and are stamped with a time, so callers
 * that queued behind a finished renewal reuse its result instead of reconnecting.
 */
package com.zalvono.sylibx.beestation.settings.datasource.repo

import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.settings.exception.BSSessionNotFoundException
import com.zalvono.sylibx.beestation.settings.exception.BSStationInformationNotFoundException

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AuthRepository {
    class Connection(val beeStation: BeeStation, val conn: com.zalvono.sylibx.synowebapi.Connection)

    private val CONNECT_TIMEOUT = 60L
    private val READ_TIMEOUT = 120L

    private val renewMutex = Mutex()

    /**
     * Both fields are read outside the mutex but written only while holding it.
     */
    private var _connection: Connection? = null
    private var renewTime: Long = 0

    val configuration: BSAuthConfiguration
        get() = BSAuthManager.configuration

    val beeStation: BeeStation
        get() = BSAuthManager.getLocalInfo()?.second ?: throw BSStationInformationNotFoundException()

    suspend fun getConnection(renew: Boolean = false): com.zalvono.sylibx.synowebapi.Connection {
        return getConnection(beeStation, renew)
    }

    suspend fun getConnection(beeStation: BeeStation, renew: Boolean = false): com.zalvono.sylibx.synowebapi.Connection {
        if (!BSAuthManager.isLoginCloud()) throw BSSessionNotFoundException()
        val storedBS = _connection?.beeStation
        // Reuse depends on BeeStation equality, so asking for another station always renews, even
        // when renew is false.
        return if (_connection?.conn != null && storedBS == beeStation && !renew) {
            _connection!!.conn
        } else {
            // The time is taken before waiting for the mutex, so it marks when this request was
            // made.
            renewConnection(beeStation, System.currentTimeMillis())
        }
    }

    private suspend fun renewConnection(beeStation: BeeStation, time: Long): com.zalvono.sylibx.synowebapi.Connection {
        withContext(Dispatchers.IO) {
            // Skip if another renewal already finished after this request was made
            if (time < renewTime) return@withContext
            renewMutex.withLock {
                // Example: A stamps 100 and B stamps 105 while A holds the lock. A finishes and
                // sets renewTime to 200. B then sees 105 < 200 and returns A's connection.
                if (time >= renewTime) {
                    try {
                        // A null result leaves _connection as it was.
                        BSAuthManager.getStationConnection(beeStation, CONNECT_TIMEOUT, READ_TIMEOUT)?.let {
                            _connection = Connection(beeStation, it)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // A failed renewal keeps the previous connection, reports its error and
                        // leaves renewTime, so queued callers try again.
                        throw e
                    }
                    // Set even when the attempt gave null, so queued callers skip retrying and get
                    // the previous connection.
                    renewTime = System.currentTimeMillis()
                }
            }
        }
        // Throws when no connection was ever made for this station.
        return _connection?.takeIf { it.beeStation == beeStation }?.conn ?: throw BSSessionNotFoundException()
    }

    companion object {
        @Volatile
        private var _instance: AuthRepository? = null

        fun getInstance(): AuthRepository {
            if (_instance == null) {
                synchronized(this) {
                    if (_instance == null) _instance = AuthRepository()
                }
            }
            return _instance!!
        }
    }
}

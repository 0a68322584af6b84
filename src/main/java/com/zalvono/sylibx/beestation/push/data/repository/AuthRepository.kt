/*
 * Wraps BSAuthManager calls for the push layer, running them on the I/O dispatcher and turning
 * each failure into one push-specific exception per operation. The user info and the station come
 * from the pair returned by BSAuthManager.getLocalInfo(), and a connection is requested only after
 * cloud login is confirmed. The remote station list replaces the station cache in AuthDatabase,
 * which the cache methods read and extend.
 */
package com.zalvono.sylibx.beestation.push.data.repository

import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.auth.util.BSAuthException
import com.zalvono.sylibx.beestation.push.data.local.db.AuthDatabase
import com.zalvono.sylibx.beestation.push.data.local.entity.toEntity
import com.zalvono.sylibx.beestation.push.data.extension.toBeeStation
import com.zalvono.sylibx.beestation.push.domain.exception.PushNeedReAuthException
import com.zalvono.sylibx.beestation.push.domain.exception.PushNoBeeStationException
import com.zalvono.sylibx.beestation.push.domain.exception.PushNoBeeStationListException
import com.zalvono.sylibx.beestation.push.domain.exception.PushNoBeeUserInfoException
import com.zalvono.sylibx.beestation.push.domain.exception.PushNoConnectionException
import com.zalvono.sylibx.synowebapi.Connection

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * ioDispatcher defaults to Dispatchers.IO and can be replaced by the caller; authDatabase is used
 * only by the station cache methods.
 */
class AuthRepository(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val authDatabase: AuthDatabase
) {
    suspend fun getBeeUserInfo(): BeeUserInfo = withContext(ioDispatcher) {
        return@withContext kotlin.runCatching {
            // The user info is the first element of the local info pair. A null pair is thrown as
            // NullPointerException so that getOrElse wraps it in PushNoBeeUserInfoException like
            // any other failure.
            BSAuthManager.getLocalInfo()?.first
                ?: throw NullPointerException("The BSAuthManager.getLocalInfo() returns null.")
        }.getOrElse {
            throw PushNoBeeUserInfoException(it)
        }
    }

    suspend fun getBeeStation(): BeeStation = withContext(ioDispatcher) {
        return@withContext kotlin.runCatching {
            val localInfo = BSAuthManager.getLocalInfo()
                ?: throw NullPointerException("The BSAuthManager.getLocalInfo() returns null.")
            // Unlike getBeeUserInfo, a null second element also fails. It gets its own message,
            // separate from a null pair, so the cause shows which part was missing.
            localInfo.second
                ?: throw NullPointerException("The BSAuthManager.getLocalInfo().second returns null.")
        }.getOrElse {
            throw PushNoBeeStationException(it)
        }
    }

    suspend fun getConnection(beeStation: BeeStation): Connection = withContext(ioDispatcher) {
        return@withContext kotlin.runCatching {
            // Both a missing cloud login and a null connection end up as
            // PushNoConnectionException, with the original error as its cause.
            if (!BSAuthManager.isLoginCloud()) {
                throw IllegalStateException("Not login to the cloud.")
            }
            BSAuthManager.getStationConnection(
                station = beeStation,
                connectionTimeout = CONNECT_TIMEOUT,
                readTimeout = READ_TIMEOUT
            ) ?: throw IllegalStateException("Failed to get connection, it could be that BeeCloud is not logged in, or [BeeStation.id] is null.")
        }.getOrElse {
            throw PushNoConnectionException(it)
        }
    }

    suspend fun getBeeStationsFromRemote(): List<BeeStation> = withContext(ioDispatcher) {
        return@withContext runCatching {
            BSAuthManager.getStationList() ?: throw IllegalStateException("The BSAuthManager.getStationList() returns null.")
        }.getOrElse { throwable ->
            when {
                // Only a BSAuthException that reports a need for re-authentication becomes
                // PushNeedReAuthException. Every other failure, including a null list, becomes
                // PushNoBeeStationListException.
                throwable is BSAuthException && throwable.isNeedReAuth() -> {
                    throw PushNeedReAuthException(throwable)
                }
                else -> {
                    throw PushNoBeeStationListException(throwable)
                }
            }
        }.also { beeStations ->
            // Replace the whole cache with the fetched list
            authDatabase.beeStationDAO().also { dao ->
                dao.deleteAll()
                // The cache changes only after a successful fetch, because a failure throws before
                // also runs. deleteAll runs first so stations absent from the new list disappear;
                // an empty list leaves the cache empty.
                dao.insert(*beeStations.map { it.toEntity() }.toTypedArray())
            }
        }
    }

    suspend fun getBeeStationsFromCache(): List<BeeStation> = withContext(ioDispatcher) {
        // Takes the first emission of the DAO flow as a snapshot. Entities that fail to convert
        // are dropped instead of failing the whole read.
        authDatabase.beeStationDAO().getAll().first()
            .mapNotNull { beeStationEntity -> runCatching { beeStationEntity.toBeeStation() }.getOrNull() }
    }

    /**
     * Adds one entry without clearing the cache, and runs on the caller's dispatcher rather than
     * ioDispatcher.
     */
    suspend fun setBeeStationToBeeStationsCache(beeStation: BeeStation) {
        authDatabase.beeStationDAO()
            .insert(beeStation.toEntity())
    }

    companion object {
        /**
         * Both timeouts are used only by getConnection.
         */
        private const val CONNECT_TIMEOUT = 60L
        private const val READ_TIMEOUT = 60L
    }
}

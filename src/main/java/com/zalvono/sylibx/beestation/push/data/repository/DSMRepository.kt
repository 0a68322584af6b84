/*
 * Wraps remote web API calls made over a Connection, plus a PushDatabase cache for push and email
 * notification settings, and runs every call on an injected dispatcher. Each remote call checks
 * isApiSuccess and either returns its data or throws the error mapped by toThrowableOrDefault.
 * MyDSCenter info, email notification info and host tokens are read cache-first: the first value
 * the DAO flow emits is used if non-null, otherwise the server is asked and the result is
 * inserted, keyed by station ID, and by event category for tokens. The clear methods delete these
 * rows so the next read goes back to the server.
 */
package com.zalvono.sylibx.beestation.push.data.repository

import com.zalvono.sylibx.beestation.push.data.extension.toThrowableOrDefault
import com.zalvono.sylibx.beestation.push.data.local.db.PushDatabase
import com.zalvono.sylibx.beestation.push.data.local.entity.toEntity
import com.zalvono.sylibx.beestation.push.data.remote.api.ApiInfo
import com.zalvono.sylibx.beestation.push.data.remote.api.CoreMyDSCenter
import com.zalvono.sylibx.beestation.push.data.remote.api.CoreNotificationPushConf
import com.zalvono.sylibx.beestation.push.data.remote.api.CoreNotificationPushMail
import com.zalvono.sylibx.beestation.push.data.remote.api.CoreNotificationPushMobile
import com.zalvono.sylibx.beestation.push.data.remote.api.DSMPushNotification
import com.zalvono.sylibx.beestation.push.data.remote.api.PersonalNotificationToken
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.EmailNotificationInfoModel
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.MyDSCenterInfoModel
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.PairedDeviceListModel
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.result.WebApiResult
import com.zalvono.sylibx.synowebapi.data.vo.QueryAllResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * The ioDispatcher defaults to Dispatchers.IO and can be swapped through the constructor.
 */
class DSMRepository(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val database: PushDatabase
) {
    /**
     * Results of this query are never cached.
     */
    suspend fun query(connection: Connection, apiName: String): QueryAllResult = withContext(ioDispatcher) {
       return@withContext ApiInfo.query(apiName)
            .send(connection)
            .let {
                if (it.isApiSuccess) it.data else throw it.toThrowableOrDefault()
            }
    }

    /**
     * Shares the host-token cache key (stationID, eventCategory) with getDSMToken, so whichever
     * token was stored first for that pair is returned by both methods until it is cleared.
     */
    suspend fun getSASToken(stationID: String, eventCategory: String, connection: Connection): HostTokenModel = withContext(ioDispatcher) {
        return@withContext getHostToken(stationID, eventCategory) {
            PersonalNotificationToken.get().send(connection)
        }
    }

    suspend fun getDSMToken(stationID: String, eventCategory: String, connection: Connection): HostTokenModel = withContext(ioDispatcher) {
        getHostToken(stationID, eventCategory) {
            DSMPushNotification.requestToken().send(connection)
        }
    }

    /**
     * Always contacts the server, then stores the result in the cache, so later getMyDSCenterInfo
     * calls for this station are answered locally.
     */
    suspend fun getMyDSCenterInfoFromRemote(stationID: String, connection: Connection): MyDSCenterInfoModel = withContext(ioDispatcher) {
        val info = CoreMyDSCenter.query().send(connection).let {
            if (it.isApiSuccess) it.data else throw it.toThrowableOrDefault()
        }

        database.myDSCenterDAO().insert(info.toEntity(stationID))
        info
    }

    fun getMyDSCenterInfoFromCache(stationID: String): Flow<MyDSCenterInfoModel?> {
        return database.myDSCenterDAO().get(stationID).map { it?.info }
    }

    /**
     * Only the first flow emission is checked; an empty flow or a null row falls through to the
     * remote fetch. Cached data stays in use until it is cleared or getMyDSCenterInfoFromRemote
     * runs again.
     */
    suspend fun getMyDSCenterInfo(stationID: String, connection: Connection): MyDSCenterInfoModel = withContext(ioDispatcher) {
        getMyDSCenterInfoFromCache(stationID).firstOrNull() ?: getMyDSCenterInfoFromRemote(stationID, connection)
    }

    /**
     * The current email settings, cached or remote, are loaded first because the set request is
     * built from them together with enable and email. This method returns true or throws, never
     * false, and it does not update the cached email info.
     */
    suspend fun toggleEmailNotification(stationID: String, connection: Connection, enable: Boolean, email: String):Boolean = withContext(ioDispatcher) {
        val info = getEmailNotificationInfo(stationID, connection)
        val result = CoreNotificationPushMail.set(enable, info, email).send(connection)
        if (!result.isApiSuccess) throw result.toThrowableOrDefault()
        return@withContext true
    }

    suspend fun getEmailNotificationInfoFromRemote(stationID: String, connection: Connection):EmailNotificationInfoModel = withContext(ioDispatcher) {
        return@withContext CoreNotificationPushMail.get().send(connection).let {
            if (it.isApiSuccess) it.data else throw it.toThrowableOrDefault()
        }.also { model ->
            database.emailNotificationInfoDAO().insert(model.toEntity(stationID))
        }
    }

    fun getEmailNotificationInfoFromCache(stationID: String): Flow<EmailNotificationInfoModel?> {
        return database.emailNotificationInfoDAO().get(stationID).map { it?.info }
    }

    /**
     * Has no withContext of its own; the remote branch switches to ioDispatcher inside
     * getEmailNotificationInfoFromRemote.
     */
    suspend fun getEmailNotificationInfo(stationID: String, connection: Connection):EmailNotificationInfoModel {
        return getEmailNotificationInfoFromCache(stationID).firstOrNull() ?:
            getEmailNotificationInfoFromRemote(stationID, connection)
    }

    /**
     * Returns true on success and throws otherwise, so callers only need to handle the exception.
     */
    suspend fun enablePushNotification(connection: Connection, enable: Boolean): Boolean = withContext(ioDispatcher) {
        val result = CoreNotificationPushConf.set(enable).send(connection)
        if (!result.isApiSuccess) throw result.toThrowableOrDefault()
        return@withContext true
    }

    /**
     * Same contract as enablePushNotification: true on success, an exception on failure.
     */
    suspend fun syncTargetID(connection: Connection, eventCategory: String): Boolean = withContext(ioDispatcher) {
        val result = CoreNotificationPushMobile.sync(eventCategory).send(connection)
        if (!result.isApiSuccess) throw result.toThrowableOrDefault()
        return@withContext true
    }

    /**
     * The paired device list is fetched fresh on every call and never cached.
     */
    suspend fun getPairedDeviceList(connection: Connection, eventCategory: String): PairedDeviceListModel = withContext(ioDispatcher) {
        return@withContext CoreNotificationPushMobile.list(eventCategory).send(connection).let {
            if (it.isApiSuccess) it.data else throw it.toThrowableOrDefault()
        }
    }

    // Returns the cached token if present, otherwise requests a new one and caches it.
    private suspend fun getHostToken(stationID: String, eventCategory: String, requestApi: suspend () -> WebApiResult<out HostTokenModel>): HostTokenModel = withContext(ioDispatcher) {
        // A stored row whose token is null counts as a miss; the labelled return exits withContext
        // with the cached token.
        database.hostTokenDAO().get(stationID, eventCategory).firstOrNull()?.token?.let {
            return@withContext it
        }

        // A failed request throws before the insert, so failures are never cached.
        requestApi().let {
            if (it.isApiSuccess) it.data else throw it.toThrowableOrDefault()
        }.also {
            database.hostTokenDAO().insert(it.toEntity(stationID, eventCategory))
        }
    }

    /**
     * Removes only the token, so the next getSASToken or getDSMToken call for this pair requests a
     * new one.
     */
    suspend fun clearHostToken(stationID: String, eventCategory: String): Unit = withContext(ioDispatcher) {
        database.hostTokenDAO().delete(stationID, eventCategory)
    }

    suspend fun clearHostTokens(): Unit = withContext(ioDispatcher) {
        database.hostTokenDAO().deleteAll()
    }

    /**
     * Email and MyDSCenter rows are deleted for the whole station, while only the token of this
     * one eventCategory is removed.
     */
    suspend fun clearBeeStationCache(stationID: String, eventCategory: String): Unit = withContext(ioDispatcher) {
        database.hostTokenDAO().delete(stationID, eventCategory)
        database.emailNotificationInfoDAO().delete(stationID)
        database.myDSCenterDAO().delete(stationID)
    }

    /**
     * Empties all three cache tables for every station.
     */
    suspend fun clearAllCaches(): Unit = withContext(ioDispatcher) {
        database.hostTokenDAO().deleteAll()
        database.emailNotificationInfoDAO().deleteAll()
        database.myDSCenterDAO().deleteAll()
    }
}

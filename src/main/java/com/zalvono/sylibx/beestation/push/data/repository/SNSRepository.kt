/*
 * Wraps the calls to SNSService and the PushDatabase tables for notification history and read
 * status. Each remote call runs on ioDispatcher and checks for an HTTP success with a non-null
 * body. Most calls then return the body or throw through toSNSApiErrorException, while unpairAll
 * and updateInfo return a model with success = false instead. A remote history pull is stored per
 * userID, and getNotificationHistory reads that cache before it goes to the network. Read status
 * is kept in its own table, and the clear methods empty both tables together.
 */
package com.zalvono.sylibx.beestation.push.data.repository

import android.os.Build
import com.zalvono.sylibx.beestation.push.data.extension.toSNSApiErrorException
import com.zalvono.sylibx.beestation.push.data.local.db.PushDatabase
import com.zalvono.sylibx.beestation.push.data.local.entity.NotificationReadStatusEntity
import com.zalvono.sylibx.beestation.push.data.local.entity.toEntity
import com.zalvono.sylibx.beestation.push.data.local.model.NotificationReadStatusModel
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.NotificationHistoryModel
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSUnpairResultModel
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSUpdateResultModel
import com.zalvono.sylibx.beestation.push.data.remote.service.SNSService
import com.zalvono.sylibx.beestation.push.utils.PushSDKUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * ioDispatcher defaults to Dispatchers.IO, and every suspend method below moves its work onto it.
 */
class SNSRepository(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val database: PushDatabase,
) {
    suspend fun pairSNS(
        apiService: SNSService,
        eventCategory: String,
        providerToken: String?,
        hostToken: String?,
        oauthID: String?,
        uuid: String,
        sdk: String,
        appVersion: String,
    ) = withContext(ioDispatcher) {
        // The device fields are read from android.os.Build at call time, so the request describes
        // the device making the call.
        val response = apiService.pair(
            provider = providerToken,
            host = hostToken,
            oauth = oauthID,
            eventCategory = eventCategory,
            appID = uuid,
            sdk = sdk,
            deviceName = Build.MODEL,
            osName = Build.MODEL,
            osVersion = Build.VERSION.RELEASE,
            appVersion = appVersion,
        )

        val body = response.body()
        // A 2xx response can still have an empty body, so both checks are needed before the body
        // is returned.
        if (response.isSuccessful && body != null) {
            body
        } else {
            // The body may be null here, so the extension is called on a nullable receiver; a
            // failure with no body still throws.
            throw body.toSNSApiErrorException()
        }
    }

    suspend fun unpairSNS(
        apiService: SNSService,
        eventCategory: String,
        hostToken: String?,
        uuid: String,
    ) = withContext(ioDispatcher) {
        val response = apiService.unpair(
            host = hostToken,
            eventCategory = eventCategory,
            appID = uuid,
        )

        val body = response.body()
        if (response.isSuccessful && body != null) {
            body
        } else {
            throw body.toSNSApiErrorException()
        }
    }

    suspend fun unpairAll(
        apiService: SNSService,
        eventCategory: String,
        uuid: String,
    ) = withContext(ioDispatcher) {
        val response = apiService.unpairAll(
            eventCategory = eventCategory,
            appID = uuid,
        )

        val body = response.body()
        if (response.isSuccessful && body != null) {
            body
        } else {
            // On failure, return an unsuccessful result instead of throwing.
            SNSUnpairResultModel(success = false)
        }
    }

    suspend fun getSNSPairInfo(
        apiService: SNSService,
        eventCategory: String,
        hostToken: String?,
        uuid: String,
    ) = withContext(ioDispatcher) {
        val response = apiService.getPairInfo(
            host = hostToken,
            eventCategory = eventCategory,
            appID = uuid,
        )

        val body = response.body()
        if (response.isSuccessful && body != null) {
            body
        } else {
            throw body.toSNSApiErrorException()
        }
    }

    suspend fun getNotificationHistoryFromRemote(
        apiService: SNSService,
        eventCategory: String,
        uuid: String,
        userID: String,
    ) = withContext(ioDispatcher) {
        val response = apiService.pull(
            eventCategory = eventCategory,
            appID = uuid,
        )

        val body = response.body()
        // This also requires the payload's own success flag to be exactly true, so a 2xx reply
        // with success false or null counts as a failure.
        if (response.isSuccessful && body != null && body.success == true) {
            val history = body.toEntity(userID = userID)
            // History is written to the cache only after a fully successful pull, under the given
            // userID.
            database.notificationHistoryDAO().insert(history)
            body
        } else {
            throw body.toSNSApiErrorException()
        }
    }

    /**
     * This is not a suspend function, so the Flow runs in the collector's context, and it emits
     * null while no row exists for userID.
     */
    fun getNotificationHistoryFromCache(userID: String): Flow<NotificationHistoryModel?> {
        return database
            .notificationHistoryDAO()
            .get(userID = userID)
            .map { it?.history }
    }

    suspend fun getNotificationHistory(
        apiService: SNSService,
        eventCategory: String,
        uuid: String,
        userID: String,
    ) = withContext(ioDispatcher) {
        // Only the first value from the cache is used. If it is null, the remote pull runs and
        // fills the cache, so later calls return the cached copy until it is cleared.
        getNotificationHistoryFromCache(userID = userID).firstOrNull()
            ?: getNotificationHistoryFromRemote(
                apiService = apiService,
                eventCategory = eventCategory,
                uuid = uuid,
                userID = userID,
            )
    }

    /**
     * withContext covers only building the Flow, not collecting it. A missing row is mapped to an
     * empty read list instead of null.
     */
    suspend fun getNotificationReadStatus(userID: String) = withContext(ioDispatcher) {
        database
            .notificationReadStatusDAO()
            .get(userID = userID)
            .map { it?.readStatus ?: NotificationReadStatusModel(emptyList()) }
    }

    suspend fun saveNotificationReadStatus(
        userID: String,
        readEventIDList: List<Long>,
    ) {
        withContext(ioDispatcher) {
            // The entity holds the whole readEventIDList passed in, not only the IDs that were
            // added.
            val entity = NotificationReadStatusEntity(
                userID = userID,
                readStatus = NotificationReadStatusModel(readEventIDList = readEventIDList),
            )
            database.notificationReadStatusDAO().insert(entity)
        }
    }

    suspend fun updateInfo(
        apiService: SNSService,
        eventCategory: String,
        providerToken: String,
        uuid: String,
        appVersion: String,
    ) = withContext(ioDispatcher) {
        // Unlike pairSNS, the sdk value comes from PushSDKUtil instead of a parameter.
        val response = apiService.update(
            provider = providerToken,
            eventCategory = eventCategory,
            appID = uuid,
            sdk = PushSDKUtil.getSDK(),
            deviceName = Build.MODEL,
            osName = Build.MODEL,
            osVersion = Build.VERSION.RELEASE,
            appVersion = appVersion,
        )

        val body = response.body()
        if (response.isSuccessful && body != null) {
            body
        } else {
            // A failed update returns an unsuccessful result and does not throw, so callers must
            // check success.
            SNSUpdateResultModel(success = false)
        }
    }

    suspend fun clearNotificationHistory(userID: String) {
        withContext(ioDispatcher) {
            // History and read status for one user are removed together, so no read IDs are left
            // for history that is gone.
            database.notificationHistoryDAO().delete(userID = userID)
            database.notificationReadStatusDAO().delete(userID = userID)
        }
    }

    suspend fun clearNotificationHistories() {
        withContext(ioDispatcher) {
            // This removes the rows for every user from both tables.
            database.notificationHistoryDAO().deleteAll()
            database.notificationReadStatusDAO().deleteAll()
        }
    }
}

/*
 * Gathers user-related data from three sources: the auth manager for the signed-in user and
 * station, the station's API reached through a connection from BeeCamApiManager, and the local
 * data manager that caches load status and user storage. The API calls share one pattern: get a
 * connection, send a request, then return the data or throw the error carried by the result. Two
 * methods also write back into the local store. getRemoteUserInfo updates the station load status,
 * and loadQuota saves the user storage that getQuota exposes as a flow.
 */
package com.zalvono.bee.cam.data.remote

import android.content.Context
import com.zalvono.bee.cam.data.local.BCSystemDataManager
import com.zalvono.bee.cam.data.local.model.SystemLoadAvgStatus
import com.zalvono.bee.cam.data.local.model.toUserStorage
import com.zalvono.bee.cam.data.remote.exception.UnknownReasonException
import com.zalvono.bee.cam.data.remote.model.QuotaModel
import com.zalvono.bee.cam.data.remote.model.UserListModel
import com.zalvono.bee.cam.data.remote.model.UserPrivilegeListModel
import com.zalvono.bee.cam.data.remote.synoapi.BeeAdminCenterUser
import com.zalvono.bee.cam.data.remote.synoapi.BeeCamPrivilege
import com.zalvono.bee.cam.data.remote.synoapi.MangoDriveStorage
import com.zalvono.bee.cam.data.remote.synoapi.SurveillanceStationUserPrivilege
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class UserRepository(
    private val context: Context,
    private val beeStationDataManager: BCSystemDataManager,
    private val beeAuthManager: BSAuthManager,
    private val beeCamApiManager: BeeCamApiManager
) {

    suspend fun getLocalUserInfo(): Pair<BeeUserInfo, BeeStation?>? = withContext(Dispatchers.IO) {
        beeAuthManager.getLocalInfo()
    }

    suspend fun getRemoteUserInfo(): Pair<BeeUserInfo, BeeStation?>? = withContext(Dispatchers.IO) {
        val result = beeAuthManager.getRemoteInfo()

        // Keep the cached load status in sync with what the cloud reports, if it is newer
        result?.second?.let { station ->
            val oldStatus = beeStationDataManager.getSystemLoadAvgStatus(station.id).firstOrNull()
            // createTime is stamped with the current wall-clock time. oldStatus is null when the
            // flow emits nothing or emits a null status, and isNewer decides what happens in that
            // case.
            val newStatus = SystemLoadAvgStatus(
                key = SystemLoadAvgStatus.generateKey(station.id),
                stationId = station.id,
                isBusy = station.isBusy,
                source = SystemLoadAvgStatus.Source.BeeCloud.key,
                createTime = System.currentTimeMillis()
            )
            if (newStatus.isNewer(oldStatus)) {
                beeStationDataManager.setSystemLoadAvgStatus(
                    station.id, newStatus.isBusy, newStatus.source, newStatus.createTime
                )
            }
        }

        // The fetched pair is returned unchanged, whether or not the cached status was written.
        result
    }

    /**
     * Return the base url of the local station used for avatar icons
     *
     * @return The station url, or an empty string if it is not known
     */
    suspend fun getAvatarBaseUrl(): String = withContext(Dispatchers.IO) {
        val localInfoPair = beeAuthManager.getLocalInfo()
        localInfoPair?.let {
            return@withContext it.second?.getSynoUrl()?.url?.toString() ?: ""
        }
        return@withContext ""
    }

    suspend fun loadUsers(): UserListModel {
        val connection = beeCamApiManager.getConnection()
        val result = BeeAdminCenterUser.list().send(connection)
        if (result.isApiSuccess) {
            return result.data
        } else {
            // A failed result with no throwable still ends in UnknownReasonException, so this
            // method only returns on success.
            throw result.throwable ?: UnknownReasonException()
        }
    }

    suspend fun loadUsersPrivilege(): UserPrivilegeListModel {
        val connection = beeCamApiManager.getConnection()
        val result = BeeCamPrivilege.list().send(connection)
        if (result.isApiSuccess) {
            return result.data
        } else {
            throw result.throwable ?: UnknownReasonException()
        }
    }

    suspend fun editUserPrivilege(camId: Int, privilege: Int, privProfileId: Int, privProfileName: String, hasAccess: Boolean): Boolean {
        val connection = beeCamApiManager.getConnection()
        val result = SurveillanceStationUserPrivilege.editPrivilege(camId, privilege, privProfileId, privProfileName, hasAccess).send(connection)
        // Unlike the load methods, a failure here is reported as false and any throwable carried
        // by the result is dropped.
        return result.isApiSuccess
    }

    fun getBeeUserProfilePrefix(): String {
        return "bee_internal_user_"
    }

    fun getDefaultMaxInviteUser(): Int {
        return DEFAULT_MAX_INVITE_USER_SIZE
    }

    fun getQuota(stationId: String, userId: String): Flow<QuotaModel?> {
        // This only reads the local store and fetches nothing from the network. A null stored
        // value maps to null, and any other value is wrapped in a QuotaModel.
        return beeStationDataManager.getUserStorage(stationId, userId).map { userStorage ->
            return@map userStorage?.let { QuotaModel(userStorage) }
        }
    }

    suspend fun loadQuota(stationId: String, userId: String): QuotaModel {
        val connection = beeCamApiManager.getConnection()
        val result = MangoDriveStorage.info().send(connection)
        if (result.isApiSuccess) {
            val quota = result.data
            val userStorage = quota.toUserStorage()
            // The storage is stored under the same station and user keys that getQuota reads, and
            // only on success. The quota fetched from the API is returned, not the converted
            // storage.
            beeStationDataManager.setUserStorage(stationId, userId, userStorage)
            return quota
        } else {
            throw result.throwable ?: UnknownReasonException()
        }
    }

    companion object {
        private const val BEE_USER_PROFILE_PREFIX = "bee_internal_user_"
        /**
         * getDefaultMaxInviteUser returns this value.
         */
        private const val DEFAULT_MAX_INVITE_USER_SIZE = 8
    }
}

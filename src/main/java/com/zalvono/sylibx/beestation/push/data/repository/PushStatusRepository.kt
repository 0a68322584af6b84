/*
 * Keeps each user's push pairing status in the push database, keyed by the user's identifier, and
 * keeps the time of the last all-stations pairing check in preferences. Every status update is a
 * read-modify-write of the whole per-user model. It loads the stored model or a default, takes the
 * entry for one station (and, for pairing data, one event category), applies a copy lambda, and
 * inserts the rebuilt model as one entity. Reads expose the DAO's flow mapped to domain types.
 * When nothing is stored, they fall back to Unpaired or to a default status.
 */
package com.zalvono.sylibx.beestation.push.data.repository

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.data.extension.identifier
import com.zalvono.sylibx.beestation.push.data.local.dao.UserStatusDAO
import com.zalvono.sylibx.beestation.push.data.local.db.PushDatabase
import com.zalvono.sylibx.beestation.push.data.local.entity.UserStatusEntity
import com.zalvono.sylibx.beestation.push.data.local.model.StationPairStateModel
import com.zalvono.sylibx.beestation.push.data.local.model.StationPairStatusModel
import com.zalvono.sylibx.beestation.push.data.local.model.StationStatusModel
import com.zalvono.sylibx.beestation.push.data.local.model.UserStatusModel
import com.zalvono.sylibx.beestation.push.data.local.preference.PushPreferences
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState
import com.zalvono.sylibx.beestation.push.domain.model.UserStatus
import com.zalvono.sylibx.beestation.push.domain.model.toPushPairState
import com.zalvono.sylibx.beestation.push.domain.model.toUserStatus

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * The dispatcher defaults to Dispatchers.IO but can be injected, for example with a test
 * dispatcher. The database holds per-user status, and the preferences hold only the last-check
 * timestamp.
 */
internal class PushStatusRepository(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val database: PushDatabase,
    private val preferences: PushPreferences
) {

    suspend fun setStationPairState(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
        state: StationPairState
    ) = withContext(ioDispatcher) {
        setStationPairStatusModel(
            beeUserInfo = beeUserInfo,
            beeStation = beeStation,
            eventCategory = eventCategory,
        ) {
            // Only the pairState field is replaced, so counts, targetID and isUnpairedByUser on
            // the same entry survive. Fields that do not apply to the given state are filled with
            // neutral values: Paired with pairedTime 1700 stores previousStateName "" and
            // failedMessage "". PairFailed stores pairedTime 0.
            copy(
                pairState = StationPairStateModel(
                    serializedName = state.serializeName,
                    previousStateName = (state as? StationPairState.PairFailed)?.previousStateName ?: "",
                    failedMessage = (state as? StationPairState.PairFailed)?.failedMessage ?: "",
                    pairedTime = (state as? StationPairState.Paired)?.pairedTime ?: 0,
                )
            )
        }
    }

    fun getPushPairState(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
    ): Flow<StationPairState> {
        // Both identifiers are computed once, outside the map, rather than for every emission of
        // the DAO flow.
        val userID = beeUserInfo.identifier
        val stationID = beeStation.identifier
        // The flow emits again whenever the user's row changes. A missing row, or a lookup that
        // yields null anywhere along the chain, maps to StationPairState.Unpaired.
        return database.userStatusDAO()
            .get(userID)
            .map { entity ->
                entity?.status?.getStationPairStatus(
                    stationID = stationID,
                    eventCategory = eventCategory,
                )?.pairState?.toPushPairState() ?: StationPairState.Unpaired
            }
    }

    suspend fun clearAllUserStatus() = withContext(ioDispatcher) {
        // Removes the rows of all users, not only one user, so every later read falls back to
        // defaults.
        database.userStatusDAO().deleteAll()
    }

    suspend fun setLastCheckPairingAllStationsTime(time: Long) = withContext(ioDispatcher) {
        preferences.setLastCheckPairingAllStationsTime(time)
    }

    suspend fun getLastCheckPairingAllStationsTime() = withContext(ioDispatcher) {
        // Reads only the current value of the preference flow. A null, meaning no time has been
        // stored, is returned as 0L.
        preferences.getLastCheckPairingAllStationsTime().first() ?: 0L
    }

    fun getUserStatus(
        beeUserInfo: BeeUserInfo,
        maxCheckPairingFailedCount: Int,
        maxPairFailedCount: Int,
    ): Flow<UserStatus> {
        // A missing row is replaced by a default model for this user, so collectors always receive
        // a UserStatus. The two maximums are passed straight to the conversion, which decides how
        // they affect the result.
        return database.userStatusDAO()
            .get(beeUserInfo.identifier)
            .map { entity ->
                (entity?.status ?: UserStatusModel.createDefault(beeUserInfo.identifier)).toUserStatus(
                    maxCheckPairingFailedCount = maxCheckPairingFailedCount,
                    maxPairFailedCount = maxPairFailedCount,
                )
            }
    }

    suspend fun setUnpairedByUser(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
        isUnpairedByUser: Boolean,
    ) = withContext(ioDispatcher) {
        setStationPairStatusModel(
            beeUserInfo = beeUserInfo,
            beeStation = beeStation,
            eventCategory = eventCategory,
        ) {
            // Only the isUnpairedByUser flag of this station and event-category entry changes;
            // other fields are kept.
            copy(
                isUnpairedByUser = isUnpairedByUser,
            )
        }
    }

    suspend fun addCheckPairingFailedCount(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
    ) = withContext(ioDispatcher) {
        // The lambda gets the stored count as its receiver, so a count of 2 becomes 3. A first
        // call on an empty entry starts from whatever count the default entry holds.
        setCheckPairingFailedCount(
            beeUserInfo = beeUserInfo,
            beeStation = beeStation,
            eventCategory = eventCategory,
        ) { plus(1) }
    }

    suspend fun clearCheckPairingFailedCount(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
    ) = withContext(ioDispatcher) {
        // Resets the count to 0 whatever its current value, by ignoring the receiver.
        setCheckPairingFailedCount(
            beeUserInfo = beeUserInfo,
            beeStation = beeStation,
            eventCategory = eventCategory,
        ) { 0 }
    }

    suspend fun addPairFailedCount(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
    ) = withContext(ioDispatcher) {
        // Same increment as for the check-pairing count, but applied to pairFailedCount, which is
        // a separate counter on the same entry.
        setPairFailedCount(
            beeUserInfo = beeUserInfo,
            beeStation = beeStation,
            eventCategory = eventCategory,
        ) { plus(1) }
    }

    suspend fun clearPairFailedCount(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
    ) = withContext(ioDispatcher) {
        setPairFailedCount(
            beeUserInfo = beeUserInfo,
            beeStation = beeStation,
            eventCategory = eventCategory,
        ) { 0 }
    }

    suspend fun setHasUpdateBSMDialogShown(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
    ) = withContext(ioDispatcher) {
        // Works on the station-level status, not a per-event-category entry. Nothing in this class
        // sets the flag back to false.
        setStationStatusModel(beeUserInfo, beeStation) {
            copy(
                hasUpdateBSMDialogShown = true
            )
        }
    }

    suspend fun setTargetID(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
        targetID: Int?,
    ) {
        setStationPairStatusModel(
            beeUserInfo = beeUserInfo,
            beeStation = beeStation,
            eventCategory = eventCategory,
        ) {
            // A null targetID is stored as null, which clears any earlier value.
            copy(
                targetID = targetID
            )
        }
    }

    /**
     * The set lambda maps the old count to the new one; only checkPairingFailedCount is replaced
     * in the copy.
     */
    private suspend fun setCheckPairingFailedCount(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
        set: Int.() -> Int,
    ) {
        setStationPairStatusModel(
            beeUserInfo = beeUserInfo,
            beeStation = beeStation,
            eventCategory = eventCategory,
        ) {
            copy(
                checkPairingFailedCount = checkPairingFailedCount.set()
            )
        }
    }

    /**
     * Same pattern as setCheckPairingFailedCount, but it rewrites pairFailedCount.
     */
    private suspend fun setPairFailedCount(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
        set: Int.() -> Int,
    ) {
        setStationPairStatusModel(
            beeUserInfo = beeUserInfo,
            beeStation = beeStation,
            eventCategory = eventCategory,
        ) {
            copy(
                pairFailedCount = pairFailedCount.set()
            )
        }
    }

    @Suppress("LongParameterList")
    private suspend fun setStationPairStatusModel(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        eventCategory: String,
        set: StationPairStatusModel.() -> StationPairStatusModel,
    ) {
        val beeUserInfoID = beeUserInfo.identifier
        val userStatusDAO = database.userStatusDAO()
        // Shared write path for all pairing-entry updates. It reads the current model, replaces
        // one entry with the lambda's result, and writes the whole model back. Other stations and
        // categories are therefore carried over unchanged.
        getUserStatusModel(userStatusDAO = userStatusDAO, userID = beeUserInfoID)
            .let { userStatusModel ->
                val stationID = beeStation.identifier
                // The result is used without a null check, so the model must provide an entry,
                // presumably a default, even for a station and category never seen before.
                val old = userStatusModel.getStationPairStatus(
                    stationID = stationID,
                    eventCategory = eventCategory,
                )
                userStatusModel.setStationPairStatus(
                    stationID = stationID,
                    eventCategory = eventCategory,
                    stationPairStatus = old.set(),
                )
            }.let { newUserStatusModel ->
                userStatusDAO.insert(UserStatusEntity(beeUserInfoID, newUserStatusModel))
            }
    }

    private suspend fun setStationStatusModel(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
        set: StationStatusModel.() -> StationStatusModel,
    ) {
        val beeUserInfoID = beeUserInfo.identifier
        val userStatusDAO = database.userStatusDAO()
        // Same read-modify-write as setStationPairStatusModel, but keyed by station only, with no
        // event category.
        getUserStatusModel(userStatusDAO = userStatusDAO, userID = beeUserInfoID)
            .let { userStatusModel ->
                val stationID = beeStation.identifier
                val old = userStatusModel.getStationStatus(stationID = stationID)
                userStatusModel.setStationStatus(
                    stationID = stationID,
                    stationStatus = old.set(),
                )
            }.let { newUserStatusModel ->
                userStatusDAO.insert(UserStatusEntity(beeUserInfoID, newUserStatusModel))
            }
    }

    // Falls back to a default model when the user has no stored status yet
    private suspend fun getUserStatusModel(
        userStatusDAO: UserStatusDAO,
        userID: String,
    ): UserStatusModel {
        // firstOrNull takes the value the DAO emits first and stops collecting. A flow that ends
        // without emitting also gets the default.
        return userStatusDAO.get(userID)
            .firstOrNull()
            ?.status
            ?: UserStatusModel.createDefault(userID)
    }
}

/*
 * Manages a station's invited users. It reads them either from the remote admin API or from the
 * local cache. It sends set, invite and delete calls to the remote API and copies each successful
 * change into the local data source. Each public operation first gets a Connection through the
 * auth repository. Remote failures are thrown as BSFetchRemoteException or
 * BSUpdateRemoteException. A failed cache write after a remote success is thrown as the matching
 * AndSaveData exception. A delete can first migrate drive data from one user to another and polls
 * that task until it finishes or a minute passes.
 */
package com.zalvono.sylibx.beestation.settings.datasource.repo

import com.zalvono.sylibx.beestation.settings.datasource.local.LocalDataSource
import com.zalvono.sylibx.beestation.settings.datasource.local.entity.InviteUserEntity
import com.zalvono.sylibx.beestation.settings.datasource.local.entity.toEntity
import com.zalvono.sylibx.beestation.settings.datasource.local.entity.toUserOfUserManagementModel
import com.zalvono.sylibx.beestation.settings.datasource.remote.RemoteDataSource
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.BeeAdminCenterUser
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.MangoDriveFiles
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterUserInviteVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterUserListVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.MangoDriveFileMigrateResultVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.toUserManagementModel
import com.zalvono.sylibx.beestation.settings.exception.BSApiDataNullException
import com.zalvono.sylibx.beestation.settings.exception.BSFetchRemoteAndSaveDataException
import com.zalvono.sylibx.beestation.settings.exception.BSFetchRemoteException
import com.zalvono.sylibx.beestation.settings.exception.BSSessionNotFoundException
import com.zalvono.sylibx.beestation.settings.exception.BSStationInformationNotFoundException
import com.zalvono.sylibx.beestation.settings.exception.BSUpdateRemoteAndSaveDataException
import com.zalvono.sylibx.beestation.settings.exception.BSUpdateRemoteException
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementModel
import com.zalvono.sylibx.synowebapi.Connection
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A single shared instance is obtained through getInstance. The only state it keeps is its data
 * sources.
 */
class UserManagementRepository private constructor(
    private val localDataSource: LocalDataSource,
    private val remoteDataSource: RemoteDataSource,
    private val authRepository: AuthRepository,
) {
    companion object {
        /**
         * Volatile makes the write inside the lock visible to threads that read INSTANCE without
         * taking the lock.
         */
        @Volatile
        private var INSTANCE: UserManagementRepository? = null
        fun getInstance(
            localDataSource: LocalDataSource,
            remoteDataSource: RemoteDataSource,
            authRepository: AuthRepository,
        ): UserManagementRepository {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two racing callers from both constructing one. Arguments
            // passed after the first call are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: UserManagementRepository(
                    localDataSource = localDataSource,
                    remoteDataSource = remoteDataSource,
                    authRepository = authRepository,
                ).also {
                    INSTANCE = it
                }
            }
        }
    }

    @Throws(BSStationInformationNotFoundException::class, BSSessionNotFoundException::class)
    private suspend fun getConnection(): Connection = authRepository.run {
        getConnection(
            beeStation = beeStation,
        )
    }

    enum class FetchStrategy {
        REMOTE,
        LOCAL,
    }

    @Throws(BSFetchRemoteException::class)
    suspend fun listInviteUsers(stationId: String, stationUrl: String, fetchStrategy: FetchStrategy) = when (fetchStrategy) {
        FetchStrategy.REMOTE -> {
            listRemoteInviteUsers(stationId).let { result ->
                result.toUserManagementModel(
                    maxUserSize = result.maxInviteUserSize ?: 8,
                    stationUrl = stationUrl,
                )
            }
        }

        FetchStrategy.LOCAL -> {
            listLocalInviteUsers(stationId).map { inviteUserEntity ->
                inviteUserEntity.toUserOfUserManagementModel(stationUrl)
            }.let { users ->
                UserManagementModel(
                    maxUserSize = 8,
                    users = users,
                )
            }
        }
    }

    @Throws(BSFetchRemoteException::class)
    private suspend fun listRemoteInviteUsers(stationId: String): BeeAdminCenterUserListVo {
        val connection = getConnection()
        val api = BeeAdminCenterUser.list()
        val result = remoteDataSource.send(connection, api)

        // cache the fetched users locally
        result.getOrNull()?.let { vo ->
            try {
                vo.toEntity(
                    stationID = stationId,
                )?.also { inviteUsers ->
                    localDataSource.deleteInviteUser(stationId = stationId)
                    localDataSource.setInviteUser(inviteUsers)
                }
            } catch (e: Exception) {
                throw BSFetchRemoteAndSaveDataException(cause = e)
            }
        }

        // Checked after the cache step, which runs only on success. The result is therefore either
        // a failure, an empty body or a cached list.
        result.exceptionOrNull()?.let { throwable ->
            throw BSFetchRemoteException(cause = throwable)
        }

        return result.getOrNull() ?: throw BSApiDataNullException()
    }

    private suspend fun listLocalInviteUsers(stationId: String): List<InviteUserEntity> =
        localDataSource.getInviteUser(stationId = stationId)

    @Throws(BSUpdateRemoteException::class)
    suspend fun setInviteUser(
        stationId: String,
        inviteId: String,
        description: String,
    ): Boolean {
        val connection = getConnection()
        val api = BeeAdminCenterUser.set(
            inviteId = inviteId,
            description = description,
        )
        val result = remoteDataSource.send(connection, api)

        // A remote failure is rethrown here, so the cache update below only runs after the server
        // accepted the change.
        val isSuccess = result.fold(
            onSuccess = { true },
            onFailure = { throw BSUpdateRemoteException(cause = it) },
        )

        if (isSuccess) {
            try {
                val old =
                    localDataSource.getInviteUser(stationId = stationId, inviteId = inviteId)
                // Copying an existing row keeps its other fields, such as email, role and state,
                // and replaces only the description. Without a cached row, a new entity is built
                // from these three values.
                val data = old?.copy(
                    // override
                    inviteId = inviteId,
                    stationId = stationId,
                    description = description,
                ) ?: InviteUserEntity(
                    inviteId = inviteId,
                    stationId = stationId,
                    description = description,
                )

                localDataSource.setInviteUser(
                    listOf(data),
                )
            } catch (throwable: Exception) {
                throw BSUpdateRemoteAndSaveDataException(
                    cause = throwable,
                )
            }
        }

        return true
    }

    @Throws(BSUpdateRemoteException::class)
    suspend fun inviteUser(
        stationId: String,
        inviteId: String,
        email: String,
        description: String,
        language: String,
    ): BeeAdminCenterUserInviteVo {
        val connection = getConnection()
        val api = BeeAdminCenterUser.invite(
            id = inviteId,
            email = email,
            description = description,
            language = language,
        )
        // A remote error is thrown before the cache is touched.
        val userInviteVo = remoteDataSource.send(connection, api).also { result ->
            result.exceptionOrNull()?.let {
                throw BSUpdateRemoteException(cause = it)
            }
        }.getOrNull()

        try {
            // A missing id raises IllegalStateException, which the catch below wraps as
            // BSUpdateRemoteAndSaveDataException.
            val newInviteId = userInviteVo?.id
                ?: error("invite id should not null in response")

            // delete old
            val old = localDataSource.deleteInviteUser(
                stationId = stationId,
                inviteId = inviteId,
            )
            // The row is stored under the id from the server. For example, with inviteId "a" and
            // response id "b", row a is removed and row b is inserted as a USER in the INVITING
            // state.
            val data = InviteUserEntity(
                inviteId = newInviteId,
                stationId = stationId,
                description = description,
                role = UserManagementModel.Role.USER.id,
                state = UserManagementModel.State.INVITING.id,
                email = email.takeIf { it.isNotEmpty() } ?: old?.email,
            )
            localDataSource.setInviteUser(listOf(data))
        } catch (e: Exception) {
            throw BSUpdateRemoteAndSaveDataException(
                cause = e,
            )
        }

        return userInviteVo
            ?: throw BSApiDataNullException()
    }

    @Throws(BSUpdateRemoteException::class)
    suspend fun deleteInviteUser(
        stationId: String,
        inviteId: String,
        fromUserName: String? = null,
        toUserName: String? = null,
    ): Boolean {
        val connection = getConnection()

        // migrate data
        if (!fromUserName.isNullOrEmpty() && !toUserName.isNullOrEmpty()) {
            val isSuccessMigration = migrateUserData(
                fromUserName = fromUserName,
                toUserName = toUserName,
            )

            if (!isSuccessMigration) {
                return false
            }
        }

        // delete remote user
        val api = BeeAdminCenterUser.delete(
            id = inviteId,
        )

        // A remote failure is thrown here, so the local row is removed only after the server
        // deleted the user.
        val isSuccessDelete = remoteDataSource.send(connection, api).fold(
            onSuccess = { true },
            onFailure = {
                throw BSUpdateRemoteException(cause = it)
            },
        )

        if (isSuccessDelete) {
            try {
                localDataSource.deleteInviteUser(stationId = stationId, inviteId = inviteId)
            } catch (e: Exception) {
                throw BSUpdateRemoteAndSaveDataException(cause = e)
            }
        }

        return true
    }

    private suspend fun migrateUserData(
        fromUserName: String,
        toUserName: String,
    ): Boolean {
        val connection = getConnection()

        // Set only inside the timeout block, so it stays false if the minute runs out.
        var isSuccessMigration = false

        val api = MangoDriveFiles.migrate(
            fromUserName = fromUserName,
            toUserName = toUserName,
        )

        // A successful response without a taskId returns false without polling.
        val taskId = remoteDataSource.send(connection, api).fold(
            onSuccess = { it?.taskId },
            onFailure = { throw BSUpdateRemoteException(cause = it) },
        ) ?: return false

        // Polls for up to 60 seconds, about twenty polls at 3-second spacing. On timeout,
        // withTimeoutOrNull returns null and the flag stays false.
        withTimeoutOrNull(60_000L) {
            val api = MangoDriveFiles.getMigrateProgress(
                taskId = taskId,
            )

            // millisecond
            val interval = 3_000L
            var from = System.currentTimeMillis()
            while (true) {
                // Sent directly through the API object rather than remoteDataSource. An
                // unsuccessful response or an unfinished task just waits for the next tick.
                val response = api.send(connection)

                if (response.isApiSuccess) {
                    val progress = response.dataOrNull
                    if (progress != null && progress.finish) {
                        isSuccessMigration = true
                        return@withTimeoutOrNull
                    }
                }

                val now = System.currentTimeMillis()
                // If the clock moved backwards, the reference time is reset so the elapsed time
                // never goes negative.
                if (now < from) from = now

                // > 0ms
                delay(interval - ((now - from) % interval))
            }
        }

        // True only if a poll saw finish set before the timeout.
        return isSuccessMigration
    }
}

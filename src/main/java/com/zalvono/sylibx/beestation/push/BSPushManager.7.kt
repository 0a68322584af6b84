package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.data.extension.getIdentifier
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.UserStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

class BSPushManager(
    private val configuration: BSPushConfiguration,
    private val authRepository: AuthRepository,
    private val pushStatusRepository: PushStatusRepository,
    val userStatus: Flow<UserStatus>,
) {

    companion object {
        private var INSTANCE: BSPushManager? = null
    }

    private suspend fun hasNewBeeStation(beeStations: List<BeeStation>): Boolean {
        val registeredStationIds = userStatus.firstOrNull()?.stationPairStatuses?.values?.map {
            it.stationID
        }

        val newStations = beeStations.filter {
            // A null status (no user status emitted yet) counts every station as new, because `!=
            // true` treats a missing ID list as "not registered".
            registeredStationIds?.contains(it.id) != true
        }

        return newStations.isNotEmpty()
    }

    /**
     * 전체 BeeStation 을 확인해서 페어링이 이루어졌는지 확인할 시점인지 확인한다.
     */
    private suspend fun shouldCheckPairingAllStations(): Boolean {
        val lastCheckTime = pushStatusRepository.getLastCheckPairingAllStationsTime()
        val timeGap = System.currentTimeMillis() - lastCheckTime
        return (timeGap >= configuration.checkPairingAllStationsDuration).also {
            // A negative gap means the stored time lies in the future; reset it
            if (!it && timeGap < 0 && lastCheckTime != 0L) {
                // After the reset, the next call measures the gap from zero, so the check passes
                // at once.
                pushStatusRepository.setLastCheckPairingAllStationsTime(0L)
            }
        }
    }

    private suspend fun pairAllStations(beeStations: List<BeeStation>) {
        val beeUserInfo = authRepository.getBeeUserInfo()

        val eventCategory = configuration.eventCategory
        beeStations.forEach { beeStation ->
            val canBePaired = runCatching { shouldPairStation(beeUserInfo, beeStation) }
            // A completed check clears the check-failure count even when it answers false; only a
            // thrown error counts as a failure.
            if (canBePaired.isSuccess) {
                pushStatusRepository.clearCheckPairingFailedCount(
                    beeUserInfo,
                    beeStation,
                    eventCategory
                )
            } else {
                pushStatusRepository.addCheckPairingFailedCount(
                    beeUserInfo,
                    beeStation,
                    eventCategory
                )
            }

            // getOrNull is null on failure, so pairing runs only after a successful check that
            // returned true.
            if (canBePaired.getOrNull() == true) {
                val result = runCatching { pairInternal(beeUserInfo, beeStation) }
                if (result.isSuccess) {
                    pushStatusRepository.clearPairFailedCount(
                        beeUserInfo,
                        beeStation,
                        eventCategory
                    )
                } else {
                    pushStatusRepository.addPairFailedCount(
                        beeUserInfo,
                        beeStation,
                        eventCategory
                    )
                }
            }
        }
    }

    /**
     * 페어링을 해야 하는지 확인
     * @return 페어링을 해야 하면 true
     *          그렇지않으면 false
     */
    @Suppress("ReturnCount")
    private suspend fun shouldPairStation(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
    ): Boolean {
        // These flags need no lookup, so they are tested before any repository or connection call.
        if (!beeStation.isOnline || beeStation.isBusy || !beeStation.isAdmin) return false

        val stationIdentifier = beeStation.getIdentifier()
        val eventCategory = configuration.eventCategory
        val stationPairStatus =
            getUserStatus(beeUserInfo).first().getStationPairStatus(
                stationIdentifier,
                eventCategory,
            )

        // A station the user unpaired is never paired again automatically.
        if (stationPairStatus.isUnpairedByUser) return false

        if (!isPushNotificationAvailable(beeStation)) return false

        // 이미 페어링이 된 디바이스인지 확인
        val connection = authRepository.getConnection(beeStation)
        return !isPaired(beeStation, connection)
    }
}

/*
 * Converts a stored user status model into a domain UserStatus, keeping every map key and
 * converting each value.
 */
package com.zalvono.sylibx.beestation.push.domain.model

import com.zalvono.sylibx.beestation.push.data.local.model.UserStatusModel

/**
 * Both failure limits go to every pair status conversion.
 */
fun UserStatusModel.toUserStatus(maxCheckPairingFailedCount: Int, maxPairFailedCount: Int) = UserStatus(
    userID = userID,
    stationPairStatuses = this.stationPairStatuses.mapValues { (_, pairStatus) ->
        pairStatus.toStationPairStatus(maxCheckPairingFailedCount, maxPairFailedCount)
    },
    stationStatuses = this.stationStatuses.mapValues { (_, stationStatus) ->
        stationStatus.toStationStatus()
    }
)

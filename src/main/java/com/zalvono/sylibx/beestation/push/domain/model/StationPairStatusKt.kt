/*
 * Maps a stored pairing status to its domain form, folding two stored failure counters into one
 * flag.
 */
@file:JvmName("StationPairStatusKt")

package com.zalvono.sylibx.beestation.push.domain.model

import com.zalvono.sylibx.beestation.push.data.local.model.StationPairStatusModel

fun StationPairStatusModel.toStationPairStatus(
    maxCheckPairingFailedCount: Int,
    maxPairFailedCount: Int,
): StationPairStatus {
    // Reaching either limit sets the flag: with limits 3 and 5, counts 3 and 0 give true, while
    // counts 2 and 4 give false.
    val isPairFailedExceeded =
        checkPairingFailedCount >= maxCheckPairingFailedCount ||
            pairFailedCount >= maxPairFailedCount

    return StationPairStatus(
        stationID = this.stationID,
        eventCategory = this.eventCategory,
        isUnpairedByUser = this.isUnpairedByUser,
        isPairFailedExceeded = isPairFailedExceeded,
        targetID = this.targetID
    )
}

/*
 * Converts a stored station entity to the auth-layer station model and exposes station and user
 * identifiers.
 */
package com.zalvono.sylibx.beestation.push.data.extension

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.data.local.entity.BeeStationEntity

val BeeStation.identifier get() = "$id"
val BeeUserInfo.identifier get() = id

fun BeeStationEntity.toBeeStation(): BeeStation = BeeStation(
    stationID,
    qcId,
    name,
    model,
    owner,
    role,
    sn,
    status,
    isBusy,
    build?.let {
        // A null build yields no version at all, and major through nano are ignored.
        BeeStation.Version(
            it,
            major,
            minor,
            micro,
            nano
        )
    },
    capabilitiesInfo
)

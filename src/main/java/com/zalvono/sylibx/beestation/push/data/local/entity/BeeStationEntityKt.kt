/*
 * Turns a BeeStation into its table row.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.push.data.extension.identifier

internal fun BeeStation.toEntity(): BeeStationEntity {
    // stationID is not a stored field but comes from the identifier extension. When version is
    // null, the safe calls leave all five version columns null, so this path never writes part of
    // a version.
    return BeeStationEntity(
        stationID = this.identifier,
        qcId = this.qcId,
        name = this.name,
        model = this.model,
        owner = this.owner,
        role = this.role,
        sn = this.sn,
        status = this.status,
        isBusy = this.isBusy,
        build = this.version?.build,
        major = this.version?.major,
        minor = this.version?.minor,
        micro = this.version?.micro,
        nano = this.version?.nano,
        capabilitiesInfo = this.capabilitiesInfo
    )
}

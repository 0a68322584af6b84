/*
 * Maps the Gson-read station record to the domain BeeStation, replacing a missing id, quickconnect
 * id or name with an empty string and passing the other fields through.
 */
@file:JvmName("BeeStationVoKt")

package com.zalvono.sylibx.beestation.auth.api.cloud.data.vo

import com.zalvono.sylibx.beestation.auth.data.BeeStation

internal fun BeeStationVo.toBeeStation(): BeeStation {
    val id = this.id.orEmpty()
    val qcId = this.qcId.orEmpty()
    val name = this.name.orEmpty()
    return BeeStation(
        id = id,
        qcId = qcId,
        name = name,
        model = this.model,
        owner = this.owner,
        role = this.role,
        sn = this.sn,
        status = this.status,
        version = this.version?.let {
            // A null build becomes 0, while major, minor, micro and nano stay nullable.
            BeeStation.Version(
                build = it.build ?: 0,
                major = it.major,
                minor = it.minor,
                micro = it.micro,
                nano = it.nano
            )
        },
        isBusy = this.isBusy,
        capabilitiesInfo = this.capabilitiesInfo?.toMap()
    )
}

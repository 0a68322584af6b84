/*
 * Pairs an info model with the station ID it belongs to, which gives the row to save.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.MyDSCenterInfoModel

internal fun MyDSCenterInfoModel.toEntity(stationID: String): MyDSCenterInfoEntity {
    return MyDSCenterInfoEntity(
        stationID = stationID,
        info = this
    )
}

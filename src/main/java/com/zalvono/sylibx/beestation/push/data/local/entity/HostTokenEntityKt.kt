/*
 * Builds the token row. Because it calls generateID, the id always equals generateID for that
 * station and category.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel

internal fun HostTokenModel.toEntity(stationID: String, eventCategory: String): HostTokenEntity {
    return HostTokenEntity(
        id = HostTokenEntity.generateID(stationID, eventCategory),
        stationID = stationID,
        token = this,
        eventCategory = eventCategory,
    )
}

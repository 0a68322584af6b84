/*
 * Wraps a settings model in a row for the given station. The model goes in whole, not field by
 * field.
 */
package com.zalvono.sylibx.beestation.push.data.local.entity

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.EmailNotificationInfoModel

internal fun EmailNotificationInfoModel.toEntity(stationID: String): EmailNotificationInfoEntity {
    return EmailNotificationInfoEntity(stationID = stationID, info = this)
}

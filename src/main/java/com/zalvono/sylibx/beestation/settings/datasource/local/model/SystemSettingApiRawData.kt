package com.zalvono.sylibx.beestation.settings.datasource.local.model

/**
 * Raw data stored per station and API identifier.
 */
class SystemSettingApiRawData(
    val stationId: String,
    val apiIdentifier: String,
    val data: String
)

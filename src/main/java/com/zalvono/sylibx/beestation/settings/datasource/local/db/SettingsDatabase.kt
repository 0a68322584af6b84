/*
 * Declares the Room database for station system-setting raw data and invited users at schema
 * version 1. It exposes one DAO accessor for each of its two entity tables.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.zalvono.sylibx.beestation.settings.datasource.local.dao.InviteUserDao
import com.zalvono.sylibx.beestation.settings.datasource.local.dao.SystemSettingDao
import com.zalvono.sylibx.beestation.settings.datasource.local.entity.InviteUserEntity
import com.zalvono.sylibx.beestation.settings.datasource.local.model.SystemSettingApiRawData

/**
 * With exportSchema set to false, Room writes no schema JSON file for this version.
 */
@Database(
    entities = [
        SystemSettingApiRawData::class,
        InviteUserEntity::class,
    ],
    version = 1,
    exportSchema = false
)
abstract class SettingsDatabase : RoomDatabase() {
    abstract fun systemSettingDao(): SystemSettingDao
    abstract fun inviteUserDao(): InviteUserDao
}

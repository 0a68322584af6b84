/*
 * Declares the Room database for BeeStationEntity rows at schema version 2, exposes its
 * BeeStationDAO, and keeps the hand-written upgrade from version 1.
 */
package com.zalvono.sylibx.beestation.push.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zalvono.sylibx.beestation.push.data.local.dao.BeeStationDAO
import com.zalvono.sylibx.beestation.push.data.local.entity.BeeStationEntity

@Database(
    entities = [BeeStationEntity::class],
    version = 2,
    exportSchema = true
)
abstract class AuthDatabase : RoomDatabase() {
    abstract fun beeStationDAO(): BeeStationDAO

    companion object {
        // Schema version 2 adds the capabilities_info column to the station table.
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is added as nullable TEXT with no default, so existing rows get null
                // and the table matches the nullable capabilities_info column the schema check
                // expects.
                database.execSQL("ALTER TABLE bee_station_table ADD COLUMN capabilities_info TEXT")
            }
        }
    }
}

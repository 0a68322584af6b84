/*
 * Builds the Room database for push data under a fixed default file name. No migrations are
 * registered for it.
 */
package com.zalvono.sylibx.beestation.push.data.local.factory

import android.content.Context

import androidx.room.Room

import com.zalvono.sylibx.beestation.push.data.local.db.PushDatabase

object PushDatabaseFactory {
    private const val DATABASE_NAME = "bs-push-lib-database"

    /**
     * Each call returns a new instance. If the schema version changes without a migration, Room
     * fails when the database is opened.
     */
    fun create(context: Context, name: String = DATABASE_NAME): PushDatabase = Room
        .databaseBuilder(context.applicationContext, PushDatabase::class.java, name)
        .build()
}

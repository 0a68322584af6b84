/*
 * Builds the Room database used for auth data.
 */
package com.zalvono.sylibx.beestation.push.data.local.factory

import android.content.Context

import androidx.room.Room

import com.zalvono.sylibx.beestation.push.data.local.db.AuthDatabase

object AuthDatabaseFactory {
    private const val DATABASE_NAME = "bs-push-lib-auth-database"

    /**
     * Passing another name opens a separate database file. Each call builds a new instance. The
     * application context is used so the database does not keep an Activity alive.
     */
    fun create(context: Context, name: String = DATABASE_NAME): AuthDatabase {
        // Registering MIGRATION_1_2 lets a database created at version 1 be upgraded in place.
        // Without it, Room would refuse to open that database.
        return Room.databaseBuilder(context.applicationContext, AuthDatabase::class.java, name)
            .addMigrations(AuthDatabase.MIGRATION_1_2)
            .build()
    }
}

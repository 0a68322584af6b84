package com.zalvono.bee.cam.data.local.database

import androidx.room.RoomDatabase

import com.zalvono.bee.cam.data.local.dao.EncryptionSharedKeyDao

/**
 * Declares the database for encryption shared keys, with one DAO accessor and a database name
 * constant.
 */
abstract class EncryptionDatabase : RoomDatabase() {
    abstract fun encryptionSharedKeyDao(): EncryptionSharedKeyDao

    companion object {
        const val DATABASE_NAME = "encryption-database"
    }
}

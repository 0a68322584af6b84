/*
 * Room entity for one invited user stored in invite_user_table, keyed by invite ID and tagged with
 * the station it came from. Every descriptive field is nullable and defaults to null.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Column names and nullability here must match the table SQL and validation in
 * SettingsDatabase_Impl, or the schema check fails on open.
 */
@Entity(tableName = InviteUserEntity.TABLE_NAME)
data class InviteUserEntity(
    @ColumnInfo(name = COLUMN_INVITE_ID)
    @PrimaryKey
    val inviteId: String,
    @ColumnInfo(name = COLUMN_STATION_ID)
    val stationId: String,
    @ColumnInfo(name = "system_user_id")
    val systemUserId: Long? = null,
    @ColumnInfo(name = "avatar_url")
    val avatarUrl: String? = null,
    @ColumnInfo(name = "description")
    val description: String? = null,
    @ColumnInfo(name = "display_name")
    val displayName: String? = null,
    @ColumnInfo(name = "name")
    val name: String? = null,
    @ColumnInfo(name = "role")
    val role: String? = null,
    @ColumnInfo(name = "state")
    val state: String? = null,
    @ColumnInfo(name = "email")
    val email: String? = null,
) {
    /**
     * Shared by the annotations above so the table and key column names are written once.
     */
    companion object {
        const val TABLE_NAME = "invite_user_table"
        const val COLUMN_INVITE_ID = "invite_id"
        const val COLUMN_STATION_ID = "station_id"
    }
}

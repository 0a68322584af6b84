/*
 * Caches per-station web API responses and invite-user rows in one Room database, which a single
 * process-wide instance owns. Each response is stored as JSON text under a key built from the
 * station id and an "api_method" identifier. On read, it is deserialized into that API's response
 * class, and malformed text surfaces as BSLocalRawDataJsonSyntaxException. Invite-user calls go
 * straight to the DAO, reading only the first emission of its flows.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local

import android.content.Context

import androidx.room.Room

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zalvono.sylibx.beestation.settings.datasource.local.dao.InviteUserDao
import com.zalvono.sylibx.beestation.settings.datasource.local.dao.SystemSettingDao
import com.zalvono.sylibx.beestation.settings.datasource.local.db.SettingsDatabase
import com.zalvono.sylibx.beestation.settings.datasource.local.entity.InviteUserEntity
import com.zalvono.sylibx.beestation.settings.datasource.local.model.SystemSettingApiRawData
import com.zalvono.sylibx.beestation.settings.exception.BSLocalRawDataJsonSyntaxException
import com.zalvono.sylibx.synowebapi.data.WebApi

import kotlinx.coroutines.flow.firstOrNull

class LocalDataSource private constructor(context: Context) {
    companion object {
        private const val BEE_STATION_SYSTEM_SETTING_DB = "lib_beestation_system_settings_db"

        /** The only instance of the class to ensure this will be only initialized once. */
        @Volatile
        private var instance: LocalDataSource? = null

        /**
         * Get the only instance of [LocalDataSource].
         *
         * @param context The context.
         *
         * @return The instance of [LocalDataSource].
         */
        fun getInstance(context: Context): LocalDataSource =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database.
                instance ?: LocalDataSource(context).also { instance = it }
            }
    }

    /**
     * The application context is used so that the instance does not keep the caller's context.
     */
    private val db: SettingsDatabase = Room.databaseBuilder(
        context.applicationContext,
        SettingsDatabase::class.java,
        BEE_STATION_SYSTEM_SETTING_DB
    ).build()

    private val systemSettingDao = db.systemSettingDao()
    private val inviteUserDao = db.inviteUserDao()

    private val gson: Gson by lazy { Gson() }

    /**
     * An api "X" with method "get" gives "X_get", so two WebApi values with the same api and
     * method share one row per station.
     */
    private fun getApiIdentifier(webApi: WebApi<*>) = "${webApi.api}_${webApi.method}"

    /**
     * Returns null when no row exists or its data is null.
     */
    internal fun <R: Any>getLocalApiRawData(stationId: String, webApi: WebApi<out R>): R? {
        return systemSettingDao.queryApiRawData(stationId, getApiIdentifier(webApi))?.data?.let {
            try {
                gson.fromJson(it, webApi.respClazz)
            } catch (e: JsonSyntaxException) {
                throw BSLocalRawDataJsonSyntaxException(cause = e)
            }
        }
    }

    /**
     * Each map entry is inserted on its own. A null value is written as the text "null", which
     * later reads back as null.
     */
    internal suspend fun setApiRawData(stationId: String, webApiMap: Map<WebApi<Any>, Any?>) {
        webApiMap.forEach { (webApi, apiRaw) ->
            systemSettingDao.insertApiRawData(
                SystemSettingApiRawData(
                    stationId,
                    getApiIdentifier(webApi),
                    gson.toJson(apiRaw)
                )
            )
        }
    }

    suspend fun setInviteUser(inviteList: List<InviteUserEntity>) {
        inviteUserDao.insert(inviteList)
    }

    suspend fun getInviteUser(stationId: String): List<InviteUserEntity> {
        // firstOrNull reads one snapshot of the flow, and a flow that emits nothing gives an empty
        // list.
        return inviteUserDao.query(stationId).firstOrNull() ?: emptyList()
    }

    suspend fun getInviteUser(stationId: String, inviteId: String): InviteUserEntity? {
        return inviteUserDao.query(stationId, inviteId).firstOrNull()
    }

    suspend fun deleteInviteUser(stationId: String) {
        inviteUserDao.delete(stationId)
    }

    suspend fun deleteInviteUser(stationId: String, inviteId: String): InviteUserEntity? {
        // An empty inviteId returns null without querying or deleting anything.
        if (inviteId.isEmpty()) return null

        // The row is read before it is deleted so it can be returned; the result is null if
        // nothing matched.
        val inviteUser = inviteUserDao.query(stationId, inviteId)
            .firstOrNull()

        inviteUserDao.delete(stationId, inviteId)
        return inviteUser
    }
}

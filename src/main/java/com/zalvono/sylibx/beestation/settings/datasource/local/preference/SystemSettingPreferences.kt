/*
 * Keeps system settings in one Preferences DataStore: a maximum invite user size, the latest power
 * management action for each station, and an upgrade device id paired with a restart time. Reads
 * return Flows mapped from the store's data, so collectors receive a new value after each edit;
 * writes are suspend edits. Power actions are stored as one JSON array string, decoded by a Gson
 * with a custom list deserializer and rewritten whole on each update. Instances come from
 * getInstance, which keeps one per process.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local.preference

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingUiEvent.Settings.PowerManagementAction
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private const val KEY_PREFERENCES_NAME = "lib_bssettings_preferences"

/**
 * The delegate yields one DataStore per process for this name, which each instance reads and
 * edits.
 */
private val Context.dataStore by preferencesDataStore(name = KEY_PREFERENCES_NAME)

private const val KEY_MAX_INVITE_USER_SIZE = "max_invite_user_size"

private const val KEY_LAST_POWER_MANAGEMENT_ACTION_LIST = "last_power_management_action_list"

private const val KEY_UPGRADE_DEVICE_ID = "upgrade_device_id"

private const val KEY_UPGRADE_RESTART_TIME = "upgrade_restart_time"

class SystemSettingPreferences private constructor(private val context: Context) {
    /**
     * Lazy is needed because powerManagementActionListType is declared further down; building Gson
     * eagerly here would register the adapter while that property is still null.
     */
    private val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(
                powerManagementActionListType,
                PowerActionDeserializer()
            )
            .create()
    }
    /**
     * A missing key falls back per side, so an absent device id becomes "" and an absent time
     * becomes -1L; setRestartTime writes or removes both keys together, so normally both are
     * present or both default.
     */
    private val restartTimeFlow = context.dataStore.data.map { preferences ->
        preferences[stringPreferencesKey(KEY_UPGRADE_DEVICE_ID)] to preferences[longPreferencesKey(KEY_UPGRADE_RESTART_TIME)]
    }.map {
        (it.first ?: "") to (it.second ?: -1L)
    }

    fun getMaxInviteUserSize(): Flow<Int?> {
        return context.dataStore.data.map { preferences ->
            preferences[intPreferencesKey(KEY_MAX_INVITE_USER_SIZE)]
        }
    }

    suspend fun setMaxInviteUserSize(value: Int) {
        context.dataStore.edit { preferences ->
            preferences[intPreferencesKey(KEY_MAX_INVITE_USER_SIZE)] = value
        }
    }

    fun getPowerManagementAction(stationId: String): Flow<PowerManagementAction?> {
        return context.dataStore.data.map { preferences ->
            val json = preferences[stringPreferencesKey(KEY_LAST_POWER_MANAGEMENT_ACTION_LIST)].orEmpty()
            // Unparseable or malformed JSON, including any entry missing a field, yields an empty
            // list, so the flow emits null instead of failing.
            val actionList: List<PowerManagementAction> = if (json.isNotEmpty()) {
                try {
                    gson.fromJson(json, powerManagementActionListType)
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }

            // setPowerManagementAction keeps at most one entry per station, so the first match is
            // the only one.
            actionList.firstOrNull { it.stationId == stationId }
        }
    }

    suspend fun setPowerManagementAction(action: PowerManagementAction) {
        // Reading, changing and writing inside one edit block means concurrent calls cannot
        // overwrite each other's entries.
        context.dataStore.edit { preferences ->
            val key = stringPreferencesKey(KEY_LAST_POWER_MANAGEMENT_ACTION_LIST)
            val json = preferences[key].orEmpty()
            val actionList: List<PowerManagementAction> = if (json.isNotEmpty()) {
                try {
                    gson.fromJson(json, powerManagementActionListType)
                } catch (e: Exception) {
                    // If the stored JSON fails to decode, the old entries are dropped and the list
                    // is rewritten holding only the new action.
                    emptyList()
                }
            } else {
                emptyList()
            }

            val mutableList = actionList.toMutableList()
            // Replaces an existing entry and moves it to the end: for stored [A, B], saving a new
            // A gives [B, A'].
            mutableList.removeIf { it.stationId == action.stationId }
            mutableList.add(action)

            val newJson = gson.toJson(mutableList)
            preferences[key] = newJson
        }
    }

    fun getRestartTimeFlow(): Flow<Pair<String, Long>> {
        return restartTimeFlow
    }

    suspend fun setRestartTime(deviceId: String?, time: Long?) {
        context.dataStore.edit { preferences ->
            if (deviceId == null || time == null) {
                preferences.remove(stringPreferencesKey(KEY_UPGRADE_DEVICE_ID))
                preferences.remove(longPreferencesKey(KEY_UPGRADE_RESTART_TIME))
            } else {
                preferences[stringPreferencesKey(KEY_UPGRADE_DEVICE_ID)] = deviceId
                preferences[longPreferencesKey(KEY_UPGRADE_RESTART_TIME)] = time
            }
        }
    }

    private val powerManagementActionListType: Type =
        TypeToken.getParameterized(List::class.java, PowerManagementAction::class.java).type

    private class PowerActionDeserializer : JsonDeserializer<List<PowerManagementAction>> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): List<PowerManagementAction> {
            // JsonArray is iterable, so it is mapped directly; a null element becomes an empty
            // list. A non-array or missing field throws here, and the callers turn that into an
            // empty list.
            val jsonArray = json?.asJsonArray ?: emptyList()
            return jsonArray.map { item ->
                val jsonObject = item.asJsonObject
                val stationId = jsonObject["stationId"].asString
                val actionName = jsonObject["actionName"].asString
                val actionExpectedMinutes = jsonObject["actionExpectedMinutes"].asInt
                val actionStartTime = jsonObject["actionStartTime"].asLong
                PowerManagementAction(
                    stationId = stationId,
                    actionName = actionName,
                    actionExpectedMinutes = actionExpectedMinutes,
                    actionStartTime = actionStartTime
                )
            }
        }
    }

    companion object {
        @Volatile
        private var instance: SystemSettingPreferences? = null
        /**
         * Double-checked locking with the volatile field creates at most one instance; later calls
         * ignore their context argument and return the first one.
         */
        fun getInstance(appContext: Context) =
            instance ?: synchronized(this) {
                instance ?: SystemSettingPreferences(appContext)
                    .also { instance = it }
            }
    }
}

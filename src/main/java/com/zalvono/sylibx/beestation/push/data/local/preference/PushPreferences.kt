/*
 * Keeps push-related settings in a Preferences DataStore file and exposes each one as a Flow for
 * reading and a suspend setter for writing. Each getter maps the store's data flow to a single
 * key, emitting null while the key is absent, except the unpair flag, which defaults to false.
 * Getters and setters build their keys from the same companion names, so they stay matched only
 * through those strings.
 */
package com.zalvono.sylibx.beestation.push.data.local.preference

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PushPreferences(context: Context, private val name: String = KEY_PREFERENCES_NAME) {
    /**
     * Holding the application context rather than the passed one avoids keeping an Activity alive.
     */
    private val context = context.applicationContext

    /**
     * The delegate creates the store lazily on first access, using the file name given to the
     * constructor.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name)

    fun getProviderToken(): Flow<String?> = context.dataStore.data.map {
        it[stringPreferencesKey(KEY_PROVIDER_TOKEN)]
    }

    fun getUuid(): Flow<String?> = context.dataStore.data.map {
        it[stringPreferencesKey(KEY_UUID)]
    }

    fun getLastSNSSite(): Flow<String?> = context.dataStore.data.map {
        it[stringPreferencesKey(KEY_LAST_SNS_SITE)]
    }

    fun getLastCheckPairingAllStationsTime(): Flow<Long?> = context.dataStore.data.map {
        it[longPreferencesKey(KEY_LAST_CHECK_PAIRING_ALL_STATIONS_TIME)]
    }

    /**
     * Reads as false until a value has been saved.
     */
    fun isUnpairAllFailed(): Flow<Boolean> = context.dataStore.data.map {
        it[booleanPreferencesKey(KEY_IS_UNPAIR_ALL_FAILED)] ?: false
    }

    /**
     * edit suspends until the change is written, so callers can rely on it being persisted when
     * this returns.
     */
    suspend fun setProviderToken(value: String) {
        context.dataStore.edit {
            it[stringPreferencesKey(KEY_PROVIDER_TOKEN)] = value
        }
    }

    suspend fun setUUID(value: String) {
        context.dataStore.edit {
            it[stringPreferencesKey(KEY_UUID)] = value
        }
    }

    suspend fun setLastSNSSite(value: String) {
        context.dataStore.edit {
            it[stringPreferencesKey(KEY_LAST_SNS_SITE)] = value
        }
    }

    suspend fun setLastCheckPairingAllStationsTime(value: Long) {
        context.dataStore.edit {
            it[longPreferencesKey(KEY_LAST_CHECK_PAIRING_ALL_STATIONS_TIME)] = value
        }
    }

    suspend fun setUnpairAllFailed(value: Boolean) {
        context.dataStore.edit {
            it[booleanPreferencesKey(KEY_IS_UNPAIR_ALL_FAILED)] = value
        }
    }

    companion object {
        private const val KEY_PROVIDER_TOKEN = "provider_token"
        private const val KEY_UUID = "uuid"
        private const val KEY_LAST_SNS_SITE = "last_sns_site"
        private const val KEY_LAST_CHECK_PAIRING_ALL_STATIONS_TIME = "last_check_pairing_all_stations_time"
        private const val KEY_IS_UNPAIR_ALL_FAILED = "is_unpair_all_failed"
        /**
         * Default file name; instances built with other names read and write separate stores.
         */
        private const val KEY_PREFERENCES_NAME = "bs_push_lib_preferences"
    }
}

/*
 * Implements SystemSettingDao over a RoomDatabase. An EntityInsertAdapter built in init binds
 * station_id, api_identifier and data into an INSERT OR REPLACE, which runs inside a suspending
 * writable transaction. The lookup prepares its own select on the calling thread, maps at most one
 * row into SystemSettingApiRawData, and closes the statement in finally.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.zalvono.sylibx.beestation.settings.datasource.local.model.SystemSettingApiRawData
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:unused-parameter")
public class SystemSettingDao_Impl(
    __db: RoomDatabase,
) : SystemSettingDao {
    private val __db: RoomDatabase

    /**
     * Reused by every insertApiRawData call. Its parameter order matches the column list in
     * createQuery.
     */
    private val __insertAdapterOfSystemSettingApiRawData: EntityInsertAdapter<SystemSettingApiRawData>

    init {
        this.__db = __db
        this.__insertAdapterOfSystemSettingApiRawData =
            object : EntityInsertAdapter<SystemSettingApiRawData>() {
                override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `system_setting_raw_data` (`station_id`,`api_identifier`,`data`) VALUES (?,?,?)"

                override fun bind(
                    statement: SQLiteStatement,
                    entity: SystemSettingApiRawData,
                ) {
                    // All three fields are bound with bindText and no null check, so each is
                    // stored as text.
                    statement.bindText(1, entity.stationId)
                    statement.bindText(2, entity.apiIdentifier)
                    statement.bindText(3, entity.data)
                }
            }
    }

    /**
     * A row that conflicts with an existing one is replaced. Unlike the invite batch insert, no
     * row id is returned.
     */
    public override suspend fun insertApiRawData(systemSettingApi: SystemSettingApiRawData): Unit =
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __insertAdapterOfSystemSettingApiRawData.insert(_connection, systemSettingApi)
        }

    /**
     * performBlocking with read-only true and no transaction runs the select synchronously,
     * blocking the caller until the read finishes.
     */
    public override fun queryApiRawData(stationId: String, apiIdentifier: String): SystemSettingApiRawData? {
        val _sql: String = "SELECT * FROM system_setting_raw_data WHERE station_id = ? AND api_identifier = ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, stationId)
                _argIndex = 2
                _stmt.bindText(_argIndex, apiIdentifier)
                // Columns are looked up by name, so a missing column throws instead of misreading
                // data.
                val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "station_id")
                val _columnIndexOfApiIdentifier: Int = getColumnIndexOrThrow(_stmt, "api_identifier")
                val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
                val _result: SystemSettingApiRawData?
                if (_stmt.step()) {
                    val _tmpStationId: String
                    _tmpStationId = _stmt.getText(_columnIndexOfStationId)
                    val _tmpApiIdentifier: String
                    _tmpApiIdentifier = _stmt.getText(_columnIndexOfApiIdentifier)
                    val _tmpData: String
                    _tmpData = _stmt.getText(_columnIndexOfData)
                    _result =
                        SystemSettingApiRawData(
                            _tmpStationId,
                            _tmpApiIdentifier,
                            _tmpData,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                // The statement is released even if binding or reading a column throws.
                _stmt.close()
            }
        }
    }

    /**
     * The converter list is empty because all three columns are plain text.
     */
    public companion object {
        @get:Suppress(names = ["UNCHECKED_CAST"])
        public val requiredConverters: List<KClass<*>>
            get() {
                return emptyList()
            }
    }
}

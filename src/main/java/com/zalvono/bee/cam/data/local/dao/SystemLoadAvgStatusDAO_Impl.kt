package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.SystemLoadAvgStatus

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL"])
public class SystemLoadAvgStatusDAO_Impl(
    __db: RoomDatabase,
) : SystemLoadAvgStatusDAO {
    private val __db: RoomDatabase

    private val __insertAdapterOfSystemLoadAvgStatus: EntityInsertAdapter<SystemLoadAvgStatus>
    init {
        this.__db = __db
        this.__insertAdapterOfSystemLoadAvgStatus = object : EntityInsertAdapter<SystemLoadAvgStatus>() {
            protected override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `beestation_load_avg_status` (`key`,`station_id`,`is_busy`,`source`,`create_time`) VALUES (?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: SystemLoadAvgStatus) {
                statement.bindText(1, entity.key)
                statement.bindText(2, entity.stationId)
                val _tmp: Int = (if (entity.isBusy) 1 else 0)
                statement.bindLong(3, _tmp.toLong())
                statement.bindText(4, entity.source)
                statement.bindLong(5, entity.createTime)
            }
        }
    }

    public override fun insert(entity: SystemLoadAvgStatus): Long = performBlocking(__db, false,
            true) { _connection ->
        return@performBlocking __insertAdapterOfSystemLoadAvgStatus.insertAndReturnId(_connection,
                entity)
    }

    public override fun `get`(key: String): Flow<SystemLoadAvgStatus?> {
        val _sql: String = "SELECT * FROM beestation_load_avg_status WHERE key = ?"
        return createFlow(__db, false, arrayOf("beestation_load_avg_status")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, key)
                val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
                val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "station_id")
                val _columnIndexOfIsBusy: Int = getColumnIndexOrThrow(_stmt, "is_busy")
                val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
                val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "create_time")
                val _result: SystemLoadAvgStatus?
                if (_stmt.step()) {
                    val _tmpKey: String
                    _tmpKey = _stmt.getText(_columnIndexOfKey)
                    val _tmpStationId: String
                    _tmpStationId = _stmt.getText(_columnIndexOfStationId)
                    val _tmpIsBusy: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsBusy).toInt()
                    _tmpIsBusy = _tmp != 0
                    val _tmpSource: String
                    _tmpSource = _stmt.getText(_columnIndexOfSource)
                    val _tmpCreateTime: Long
                    _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                    _result = SystemLoadAvgStatus(_tmpKey,_tmpStationId,_tmpIsBusy,_tmpSource,_tmpCreateTime)
                } else {
                    _result = null
                }
                return@createFlow _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun delete(key: String) {
        val _sql: String = "DELETE FROM beestation_load_avg_status WHERE key = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, key)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun deleteAll() {
        val _sql: String = "DELETE FROM beestation_load_avg_status"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}

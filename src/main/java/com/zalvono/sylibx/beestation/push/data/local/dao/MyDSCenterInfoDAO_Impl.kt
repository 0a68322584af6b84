/*
 * Keeps per-station info in the SQLite table my_ds_center_info_table, one row per station_id with
 * the model stored as text in the info column. Writes pass each entity through the insert adapter,
 * which turns the model into text with MyDSCenterInfoConverter. Reads turn that text back into a
 * model with the same converter. Reads return Flows that run the query again whenever the table
 * changes, and writes suspend inside a write transaction.
 */
package com.zalvono.sylibx.beestation.push.`data`.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.sylibx.beestation.push.`data`.local.converter.MyDSCenterInfoConverter
import com.zalvono.sylibx.beestation.push.`data`.local.entity.MyDSCenterInfoEntity
import com.zalvono.sylibx.beestation.push.`data`.remote.model.dsm.MyDSCenterInfoModel

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ClassName", "LocalVariableName", "RemoveRedundantSpreadOperator", "UNCHECKED_CAST")
public class MyDSCenterInfoDAO_Impl(
  __db: RoomDatabase,
) : MyDSCenterInfoDAO {
  private val __db: RoomDatabase

  /**
   * The insert adapter and both readers share this one instance, so the text that modelToString
   * writes is parsed back by stringToModel of the same object.
   */
  private val __myDSCenterInfoConverter: MyDSCenterInfoConverter

  private val __insertAdapterOfMyDSCenterInfoEntity: EntityInsertAdapter<MyDSCenterInfoEntity>
  init {
    this.__db = __db
    this.__myDSCenterInfoConverter = MyDSCenterInfoConverter()
    this.__insertAdapterOfMyDSCenterInfoEntity = object : EntityInsertAdapter<MyDSCenterInfoEntity>() {
      // OR REPLACE removes any row that clashes on a uniqueness constraint and writes the new one,
      // so re-inserting an existing key overwrites it instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `my_ds_center_info_table` (`station_id`,`info`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MyDSCenterInfoEntity) {
        statement.bindText(1, entity.stationID)
        // SQLite parameter indexes start at 1. A null from the converter is stored as SQL NULL,
        // and the readers later reject that value.
        val _tmp: String? = __myDSCenterInfoConverter.modelToString(entity.info)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
      }
    }
  }

  /**
   * The flags mean not read-only and in a transaction, so all entities in one vararg call are
   * stored together, or none are if one fails.
   */
  public override suspend fun insert(vararg entity: MyDSCenterInfoEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMyDSCenterInfoEntity.insert(_connection, entity)
  }

  public override fun get(stationID: String): Flow<MyDSCenterInfoEntity?> {
    val _sql: String = "SELECT * FROM my_ds_center_info_table WHERE station_id = ?"
    // Room marks this table as changed after each write, and the block then runs again, so
    // collectors receive the new result.
    return createFlow(__db, false, arrayOf("my_ds_center_info_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stationID)
        // Throws if the result lacks either column.
        val _columnIndexOfStationID: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfInfo: Int = getColumnIndexOrThrow(_stmt, "info")
        val _result: MyDSCenterInfoEntity?
        if (_stmt.step()) {
          val _tmpStationID: String
          _tmpStationID = _stmt.getText(_columnIndexOfStationID)
          val _tmpInfo: String?
          if (_stmt.isNull(_columnIndexOfInfo)) {
            _tmpInfo = null
          } else {
            _tmpInfo = _stmt.getText(_columnIndexOfInfo)
          }
          val _tmp: MyDSCenterInfoModel? = __myDSCenterInfoConverter.stringToModel(_tmpInfo)
          // A NULL info column, or text that the converter maps to null, makes error() throw
          // IllegalStateException, which fails the Flow.
          if (_tmp == null) {
            error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.remote.model.dsm.MyDSCenterInfoModel', but it was NULL.")
          } else {
            _result = MyDSCenterInfoEntity(stationID = _tmpStationID,
                info = _tmp)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        // Runs even when error() or the converter throws.
        _stmt.close()
      }
    }
  }

  public override fun getAll(): Flow<List<MyDSCenterInfoEntity>> {
    val _sql: String = "SELECT * FROM my_ds_center_info_table"
    return createFlow(__db, false, arrayOf("my_ds_center_info_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfStationID: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfInfo: Int = getColumnIndexOrThrow(_stmt, "info")
        val _result: MutableList<MyDSCenterInfoEntity> = mutableListOf()
        // Each row gets the same null check as in get, so one bad info value fails the whole list.
        // An empty table yields an empty list.
        while (_stmt.step()) {
          val _item: MyDSCenterInfoEntity
          val _tmpStationID: String
          _tmpStationID = _stmt.getText(_columnIndexOfStationID)
          val _tmpInfo: String?
          if (_stmt.isNull(_columnIndexOfInfo)) {
            _tmpInfo = null
          } else {
            _tmpInfo = _stmt.getText(_columnIndexOfInfo)
          }
          val _tmp: MyDSCenterInfoModel? = __myDSCenterInfoConverter.stringToModel(_tmpInfo)
          if (_tmp == null) {
            error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.remote.model.dsm.MyDSCenterInfoModel', but it was NULL.")
          } else {
            _item = MyDSCenterInfoEntity(stationID = _tmpStationID,
                info = _tmp)
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A station_id with no row deletes nothing and does not throw.
   */
  public override suspend fun delete(stationID: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM my_ds_center_info_table WHERE station_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, stationID)
      _stmt.step()
    }
  }

  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM my_ds_center_info_table"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Empty because init builds the converter itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

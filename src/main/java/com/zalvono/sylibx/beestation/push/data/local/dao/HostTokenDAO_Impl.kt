/*
 * Implements HostTokenDAO against host_token_table. It maps the four columns id, station_id,
 * event_category and token to HostTokenEntity, storing the token model as text through a
 * HostTokenConverter created in init. Inserts and deletes run inside write transactions through
 * performSuspending. get and getAll wrap their queries in Flows that Room reruns after any change
 * to host_token_table. Lookups and single deletes filter on station_id and event_category
 * together; id is written and read back but is never a filter here.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.sylibx.beestation.push.data.local.converter.HostTokenConverter
import com.zalvono.sylibx.beestation.push.data.local.entity.HostTokenEntity
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "RemoveRedundantSpreadOperator", "UNCHECKED_CAST")
public class HostTokenDAO_Impl(
  __db: RoomDatabase,
) : HostTokenDAO {
  private val __db: RoomDatabase

  private val __hostTokenConverter: HostTokenConverter

  /**
   * Holds the INSERT OR REPLACE statement. Its bind fills placeholders 1 to 4 with id, stationID,
   * eventCategory and the converted token, so the column order in the query string and in bind
   * must stay aligned.
   */
  private val __insertAdapterOfHostTokenEntity: EntityInsertAdapter<HostTokenEntity>
  init {
    this.__db = __db
    this.__hostTokenConverter = HostTokenConverter()
    this.__insertAdapterOfHostTokenEntity = object : EntityInsertAdapter<HostTokenEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `host_token_table` (`id`,`station_id`,`event_category`,`token`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HostTokenEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.stationID)
        statement.bindText(3, entity.eventCategory)
        // A null converter result is stored as SQL NULL in token, and on read that null is passed
        // back into stringToModel.
        val _tmp: String? = __hostTokenConverter.modelToString(entity.token)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
      }
    }
  }

  /**
   * Each call is one transaction, and rows that clash on a key replace the stored ones.
   */
  public override suspend fun insert(vararg entity: HostTokenEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHostTokenEntity.insert(_connection, entity)
  }

  public override fun get(stationID: String, eventCategory: String): Flow<HostTokenEntity?> {
    val _sql: String = "SELECT * FROM host_token_table WHERE station_id = ? AND event_category = ?"
    return createFlow(__db, false, arrayOf("host_token_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Example: get("st1", "backup") binds "st1" to the first ? (station_id) and "backup" to
        // the second (event_category); indexes start at 1.
        _stmt.bindText(_argIndex, stationID)
        _argIndex = 2
        _stmt.bindText(_argIndex, eventCategory)
        // Columns are found by name, so reordering the table's columns does not break reads, but a
        // renamed or dropped column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStationID: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfEventCategory: Int = getColumnIndexOrThrow(_stmt, "event_category")
        val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
        // Stays null when no row matches; if several rows share the pair, only the first row
        // SQLite returns is used.
        val _result: HostTokenEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStationID: String
          _tmpStationID = _stmt.getText(_columnIndexOfStationID)
          val _tmpEventCategory: String
          _tmpEventCategory = _stmt.getText(_columnIndexOfEventCategory)
          val _tmpToken: HostTokenModel
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfToken)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfToken)
          }
          // If the token converts to null, error throws IllegalStateException, which ends the Flow
          // instead of emitting a partial entity.
          _tmpToken = __hostTokenConverter.stringToModel(_tmp) ?: error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.remote.model.dsm.HostTokenModel', but it was NULL.")
          _result = HostTokenEntity(_tmpId, _tmpStationID, _tmpEventCategory, _tmpToken)
        } else {
          _result = null
        }
        _result
      } finally {
        // The finally block closes the statement on both the normal path and the throwing path.
        _stmt.close()
      }
    }
  }

  public override fun getAll(): Flow<List<HostTokenEntity>> {
    val _sql: String = "SELECT * FROM host_token_table"
    return createFlow(__db, false, arrayOf("host_token_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStationID: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfEventCategory: Int = getColumnIndexOrThrow(_stmt, "event_category")
        val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _result: MutableList<HostTokenEntity> = mutableListOf()
        // Builds one entity per row, in the order SQLite returns them; with no rows the emission
        // is an empty list.
        while (_stmt.step()) {
          val _item: HostTokenEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStationID: String
          _tmpStationID = _stmt.getText(_columnIndexOfStationID)
          val _tmpEventCategory: String
          _tmpEventCategory = _stmt.getText(_columnIndexOfEventCategory)
          val _tmpToken: HostTokenModel
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfToken)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfToken)
          }
          // A conversion failure on any single row aborts the whole list emission.
          _tmpToken = __hostTokenConverter.stringToModel(_tmp) ?: error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.remote.model.dsm.HostTokenModel', but it was NULL.")
          _item = HostTokenEntity(_tmpId, _tmpStationID, _tmpEventCategory, _tmpToken)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Both keys must match, so rows for the same station under other event categories stay in place.
   */
  public override suspend fun delete(stationID: String, eventCategory: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM host_token_table WHERE station_id = ? AND event_category = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, stationID)
      _argIndex = 2
      _stmt.bindText(_argIndex, eventCategory)
      // Running the DELETE with no matching row leaves the table unchanged and raises nothing.
      _stmt.step()
    }
  }

  /**
   * Empties the table, after which observers of get and getAll receive null and an empty list.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM host_token_table"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Empty because the token converter is created directly in init.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

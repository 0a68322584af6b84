/*
 * Implements StationStateDAO on a RoomDatabase, turning StationStateEntity values into
 * station_state rows and back. Inserts share one adapter that binds four columns and replaces any
 * conflicting row, and the deletes run as write transactions through performSuspending. The two
 * reads are not suspend functions but return Flows from createFlow, which runs the query when
 * collected and again whenever Room marks station_state as changed, so collectors see later
 * inserts and deletes. Each query prepares its statement, reads values by column name and closes
 * the statement in a finally block.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.StationStateEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class StationStateDAO_Impl(
  __db: RoomDatabase,
) : StationStateDAO {
  private val __db: RoomDatabase

  /**
   * Created in init and used only by insert; its bind order must match the column list in
   * createQuery.
   */
  private val __insertAdapterOfStationStateEntity: EntityInsertAdapter<StationStateEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfStationStateEntity = object : EntityInsertAdapter<StationStateEntity>() {
      // A row that clashes on a primary or unique key is deleted and replaced, so insert doubles
      // as an update of an existing station state.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `station_state` (`key`,`user_id`,`bee_station_id`,`has_camera_added`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StationStateEntity) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.stationId)
        // has_camera_added is stored as 1 or 0; the readers treat any nonzero value as true.
        val _tmp: Int = if (entity.hasCameraAdded) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
  }

  /**
   * insertAndReturnId returns the SQLite rowid of the written row; when REPLACE removed an older
   * row, the id is that of the new row.
   */
  public override suspend fun insert(entity: StationStateEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStationStateEntity.insertAndReturnId(_connection, entity)
  }

  public override fun getAll(): Flow<List<StationStateEntity>> {
    val _sql: String = "SELECT * FROM station_state"
    // The false flag runs the query outside a transaction, and the table array names what Room
    // watches: any write to station_state makes the Flow re-query and emit a fresh list.
    return createFlow(__db, false, arrayOf("station_state")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "bee_station_id")
        val _columnIndexOfHasCameraAdded: Int = getColumnIndexOrThrow(_stmt, "has_camera_added")
        val _result: MutableList<StationStateEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StationStateEntity
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpHasCameraAdded: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasCameraAdded).toInt()
          // Any nonzero stored value reads as true, so a stored 2 gives true.
          _tmpHasCameraAdded = _tmp != 0
          _item = StationStateEntity(_tmpKey, _tmpUserId, _tmpStationId, _tmpHasCameraAdded)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun get(userId: String, stationId: String): Flow<StationStateEntity?> {
    val _sql: String = "SELECT * FROM station_state WHERE user_id = ? AND bee_station_id = ?"
    return createFlow(__db, false, arrayOf("station_state")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The arguments fill the placeholders in order, userId in slot 1 and stationId in slot 2.
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "bee_station_id")
        val _columnIndexOfHasCameraAdded: Int = getColumnIndexOrThrow(_stmt, "has_camera_added")
        val _result: StationStateEntity?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpHasCameraAdded: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasCameraAdded).toInt()
          _tmpHasCameraAdded = _tmp != 0
          _result = StationStateEntity(_tmpKey, _tmpUserId, _tmpStationId, _tmpHasCameraAdded)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row whose key equals the argument; an unknown key deletes nothing and raises no
   * error.
   */
  public override suspend fun delete(key: String): Unit {
    val _sql: String = "DELETE FROM station_state WHERE key = ?"
    return performSuspending(__db, false, true) { _connection ->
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

  /**
   * Empties the table inside a write transaction; active getAll collectors then receive an empty
   * list and get collectors receive null.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM station_state"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The list is empty because the four fields map straight to SQLite text or integer values.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}

/*
 * Implements the camera-list queries on a RoomDatabase by preparing SQLite statements by hand.
 * Writes go through performSuspending or performBlocking inside a transaction. The JSON read is
 * wrapped in createFlow, so it re-runs whenever the camera_list table changes, while the timestamp
 * read runs once on the calling thread. Each statement is closed in a finally block, so a failing
 * step does not leave it open.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zalvono.bee.cam.data.local.model.CameraListEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class CameraListDAO_Impl(
  private val db: RoomDatabase,
) : CameraListDAO {
  /**
   * Bind positions 1 to 4 follow the column order in the INSERT text, so changing one without the
   * other puts values in the wrong columns.
   */
  private val __insertAdapterOfCameraListEntity: EntityInsertAdapter<CameraListEntity> = object :
      EntityInsertAdapter<CameraListEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `camera_list` (`user_id`,`station_id`,`json`,`timestamp`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CameraListEntity) {
      statement.bindText(1, entity.userId)
      statement.bindText(2, entity.stationId)
      statement.bindText(3, entity.json)
      statement.bindLong(4, entity.timestamp)
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction. INSERT OR REPLACE makes a row that
   * collides on a key overwrite the old one rather than throw.
   */
  public override suspend fun insert(result: CameraListEntity): Unit = performSuspending(db, false,
      true) { _connection ->
    __insertAdapterOfCameraListEntity.insert(_connection, result)
  }

  public override fun getJsonFlow(userId: String, stationId: String): Flow<String?> {
    val _sql: String = """
        |
        |        SELECT json
        |        FROM camera_list
        |        WHERE user_id = ?
        |        AND station_id = ?
        |        
        """.trimMargin()
    // The table list tells Room which changes re-run this block, so any write to camera_list makes
    // the flow query again and emit the fresh value.
    return createFlow(db, false, arrayOf("camera_list")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        // Only the first matching row is read. The flow emits null both when no row matches and
        // when the json column is NULL.
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTimestamp(userId: String, stationId: String): Long? {
    val _sql: String = """
        |
        |        SELECT timestamp
        |        FROM camera_list
        |        WHERE user_id = ?
        |        AND station_id = ?
        |        
        """.trimMargin()
    // Runs read-only and outside a transaction, and the caller's thread waits for the result.
    return performBlocking(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        val _result: Long?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteAll() {
    val _sql: String = "DELETE FROM camera_list"
    // There is no WHERE clause, so every cached entry for every user and station is removed.
    performBlocking(db, false, true) { _connection ->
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

/*
 * Implements the event-overview queries on a RoomDatabase with hand-prepared SQLite statements.
 * Inserts suspend inside a write transaction. The JSON lookup is a createFlow that re-queries
 * whenever event_overview changes, and the clear-all call blocks the caller. Statements are closed
 * in finally blocks, so errors do not leave them open.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zalvono.bee.cam.data.local.model.EventOverviewEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class EventOverviewDAO_Impl(
  private val db: RoomDatabase,
) : EventOverviewDAO {
  private val __insertAdapterOfEventOverviewEntity: EntityInsertAdapter<EventOverviewEntity> =
      object : EntityInsertAdapter<EventOverviewEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `event_overview` (`user_id`,`station_id`,`api_name`,`api_method`,`api_version`,`json`) VALUES (?,?,?,?,?,?)"

    // Bind order must match the column list in the INSERT text. apiVersion is the only integer
    // column and is widened to Long, so 3 binds as 3L.
    protected override fun bind(statement: SQLiteStatement, entity: EventOverviewEntity) {
      statement.bindText(1, entity.userId)
      statement.bindText(2, entity.stationId)
      statement.bindText(3, entity.apiName)
      statement.bindText(4, entity.apiMethod)
      statement.bindLong(5, entity.apiVersion.toLong())
      statement.bindText(6, entity.json)
    }
  }

  public override suspend fun insert(eventOverviewEntity: EventOverviewEntity): Unit =
      performSuspending(db, false, true) { _connection ->
    __insertAdapterOfEventOverviewEntity.insert(_connection, eventOverviewEntity)
  }

  public override fun getJsonFlow(
    userId: String,
    stationId: String,
    apiName: String,
    apiMethod: String,
    apiVersion: Int,
  ): Flow<String?> {
    val _sql: String = """
        |
        |        SELECT json
        |        FROM event_overview
        |        WHERE user_id = ?
        |        AND station_id = ?
        |        AND api_name = ?
        |        AND api_method = ?
        |        AND api_version = ?
        |        
        """.trimMargin()
    // Only event_overview is watched, so writes to other tables never re-run this query.
    return createFlow(db, false, arrayOf("event_overview")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments are bound in the order of the ? markers: user, station, name, method, then
        // version.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        _argIndex = 3
        _stmt.bindText(_argIndex, apiName)
        _argIndex = 4
        _stmt.bindText(_argIndex, apiMethod)
        _argIndex = 5
        _stmt.bindLong(_argIndex, apiVersion.toLong())
        // Only the first matching row is read. Null is emitted when no row matches or when its
        // json is NULL.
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

  /**
   * Blocks the calling thread and deletes every cached overview, regardless of user or station.
   */
  public override fun deleteAll() {
    val _sql: String = "DELETE FROM event_overview"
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

package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.QuickViewLastViewedEntity

import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass

@Generated("androidx.room.RoomProcessor")
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class QuickViewLastViewedDAO_Impl(
  __db: RoomDatabase,
) : QuickViewLastViewedDAO {
  private val __db: RoomDatabase

  private val __insertAdapterOfQuickViewLastViewedEntity: EntityInsertAdapter<QuickViewLastViewedEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfQuickViewLastViewedEntity = object : EntityInsertAdapter<QuickViewLastViewedEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `quick_view_last_viewed_table` (`key`,`user_id`,`station_id`,`id`,`time`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: QuickViewLastViewedEntity) {
        statement.bindLong(1, entity.key)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.stationId)
        statement.bindLong(4, entity.id.toLong())
        statement.bindLong(5, entity.lastViewedEventTime)
      }
    }
  }

  public override suspend fun insert(event: QuickViewLastViewedEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfQuickViewLastViewedEntity.insert(_connection, event)
  }

  public override suspend fun getEventById(
    id: Int,
    userId: String,
    stationId: String,
  ): QuickViewLastViewedEntity? {
    val _sql: String = "SELECT * FROM quick_view_last_viewed_table WHERE id = ? AND user_id = ? AND station_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _argIndex = 3
        _stmt.bindText(_argIndex, stationId)
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLastViewedEventTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _result: QuickViewLastViewedEntity?
        if (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfKey)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpLastViewedEventTime: Long
          _tmpLastViewedEventTime = _stmt.getLong(_columnIndexOfLastViewedEventTime)
          _result = QuickViewLastViewedEntity(_tmpKey,_tmpUserId,_tmpStationId,_tmpId,_tmpLastViewedEventTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear() {
    val _sql: String = "DELETE FROM quick_view_last_viewed_table"
    return performSuspending(__db, false, true) { _connection ->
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

/*
 * Stores email notification info rows in email_notification_info_table through Room, converting
 * the info model to and from a text column. Writes (insert, delete, deleteAll) suspend and run
 * inside a write transaction. Reads (get, getAll) return Flows that run their query again whenever
 * that table changes. All reads and writes share the one converter created in init, and the insert
 * adapter built there holds the only INSERT statement.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.sylibx.beestation.push.data.local.converter.EmailNotificationInfoConverter
import com.zalvono.sylibx.beestation.push.data.local.entity.EmailNotificationInfoEntity
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.EmailNotificationInfoModel

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "RemoveRedundantSpreadOperator", "UNCHECKED_CAST")
public class EmailNotificationInfoDAO_Impl(
  __db: RoomDatabase,
) : EmailNotificationInfoDAO {
  private val __db: RoomDatabase

  /**
   * Shared by the insert binding and both readers, so changing its string format also changes how
   * rows already on disk are read back.
   */
  private val __emailNotificationInfoConverter: EmailNotificationInfoConverter

  private val __insertAdapterOfEmailNotificationInfoEntity: EntityInsertAdapter<EmailNotificationInfoEntity>
  init {
    this.__db = __db
    this.__emailNotificationInfoConverter = EmailNotificationInfoConverter()
    this.__insertAdapterOfEmailNotificationInfoEntity = object : EntityInsertAdapter<EmailNotificationInfoEntity>() {
      // OR REPLACE means that when a new row clashes with an existing one on a key or unique
      // constraint, the old row is removed instead of the insert failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `email_notification_info_table` (`station_id`,`info`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EmailNotificationInfoEntity) {
        statement.bindText(1, entity.stationID)
        // If the converter returns null, the info column gets SQL NULL instead of text.
        val _tmp: String? = __emailNotificationInfoConverter.modelToString(entity.info)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
      }
    }
  }

  /**
   * All arguments are written in one transaction, so insert(a, b) keeps both rows or, if it
   * throws, neither. If a and b clash on a key, b wins because it is written later.
   */
  public override suspend fun insert(vararg entity: EmailNotificationInfoEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEmailNotificationInfoEntity.insert(_connection, entity)
  }

  public override fun get(stationID: String): Flow<EmailNotificationInfoEntity?> {
    val _sql: String = "SELECT * FROM email_notification_info_table WHERE station_id = ?"
    // The table name array ties this Flow to that table. Any write to
    // email_notification_info_table makes Room rerun the block and emit the current row again.
    return createFlow(__db, false, arrayOf("email_notification_info_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stationID)
        // Positions are looked up by name because SELECT * follows the table's own column order. A
        // missing column throws here, before any row is read.
        val _columnIndexOfStationID: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfInfo: Int = getColumnIndexOrThrow(_stmt, "info")
        val _result: EmailNotificationInfoEntity?
        if (_stmt.step()) {
          val _tmpStationID: String
          _tmpStationID = _stmt.getText(_columnIndexOfStationID)
          val _tmpInfo: EmailNotificationInfoModel
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfInfo)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfInfo)
          }
          // If the converter yields null, error throws IllegalStateException and the Flow fails
          // instead of emitting an entity without info.
          _tmpInfo = __emailNotificationInfoConverter.stringToModel(_tmp) ?: error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.remote.model.dsm.EmailNotificationInfoModel', but it was NULL.")
          _result = EmailNotificationInfoEntity(_tmpStationID, _tmpInfo)
        } else {
          // No row for stationID emits null; if several rows match, only the first one stepped is
          // used.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAll(): Flow<List<EmailNotificationInfoEntity>> {
    val _sql: String = "SELECT * FROM email_notification_info_table"
    return createFlow(__db, false, arrayOf("email_notification_info_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfStationID: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfInfo: Int = getColumnIndexOrThrow(_stmt, "info")
        val _result: MutableList<EmailNotificationInfoEntity> = mutableListOf()
        // Each step moves to the next row, and an empty table ends the loop at once with an empty
        // list.
        while (_stmt.step()) {
          val _item: EmailNotificationInfoEntity
          val _tmpStationID: String
          _tmpStationID = _stmt.getText(_columnIndexOfStationID)
          val _tmpInfo: EmailNotificationInfoModel
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfInfo)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfInfo)
          }
          // If one row cannot be converted, the whole list emission fails, not just that item.
          _tmpInfo = __emailNotificationInfoConverter.stringToModel(_tmp) ?: error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.remote.model.dsm.EmailNotificationInfoModel', but it was NULL.")
          _item = EmailNotificationInfoEntity(_tmpStationID, _tmpInfo)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(stationID: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM email_notification_info_table WHERE station_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, stationID)
      _stmt.step()
    }
  }

  /**
   * Removes every row, after which observers of get and getAll receive null and an empty list.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM email_notification_info_table"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns an empty list because the converter this class uses is built directly in init.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

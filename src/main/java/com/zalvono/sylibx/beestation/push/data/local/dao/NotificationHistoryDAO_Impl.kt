/*
 * Stores one notification history per user in notification_history_table, with the history model
 * kept as text in the history column. The insert adapter converts each model to text with
 * NotificationHistoryConverter. The readers parse that text back with the same converter instance.
 * Queries come back as Flows that refresh whenever this table is written, and inserts and deletes
 * run as suspending write transactions.
 */
package com.zalvono.sylibx.beestation.push.`data`.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.sylibx.beestation.push.`data`.local.converter.NotificationHistoryConverter
import com.zalvono.sylibx.beestation.push.`data`.local.entity.NotificationHistoryEntity
import com.zalvono.sylibx.beestation.push.`data`.remote.model.sns.NotificationHistoryModel

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ClassName", "LocalVariableName", "RemoveRedundantSpreadOperator", "UNCHECKED_CAST")
class NotificationHistoryDAO_Impl(
  __db: RoomDatabase,
) : NotificationHistoryDAO {
  private val __db: RoomDatabase

  /**
   * One instance serves both directions, so reading applies the same format that writing produced.
   */
  private val __notificationHistoryConverter: NotificationHistoryConverter

  private val __insertAdapterOfNotificationHistoryEntity: EntityInsertAdapter<NotificationHistoryEntity>
  init {
    this.__db = __db
    this.__notificationHistoryConverter = NotificationHistoryConverter()
    this.__insertAdapterOfNotificationHistoryEntity = object : EntityInsertAdapter<NotificationHistoryEntity>() {
      // Rows that collide on a uniqueness constraint are replaced. A second insert for the same
      // key therefore leaves only the newest history.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `notification_history_table` (`user_id`,`history`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NotificationHistoryEntity) {
        statement.bindText(1, entity.userID)
        // A null result is bound as SQL NULL. get and getAll throw when they later read such a
        // row.
        val _tmp: String? = __notificationHistoryConverter.modelToString(entity.history)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
      }
    }
  }

  /**
   * One transaction covers the whole vararg array, so a failure on any entity stores none of them.
   */
  public override suspend fun insert(vararg entity: NotificationHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNotificationHistoryEntity.insert(_connection, entity)
  }

  public override fun get(userID: String): Flow<NotificationHistoryEntity?> {
    val _sql: String = "SELECT * FROM notification_history_table WHERE user_id = ?"
    // Room runs this block again after any write to notification_history_table, so the Flow emits
    // a fresh result each time.
    return createFlow(__db, false, arrayOf("notification_history_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding starts at index 1 because SQLite numbers its parameters from 1.
        _stmt.bindText(_argIndex, userID)
        val _columnIndexOfUserID: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfHistory: Int = getColumnIndexOrThrow(_stmt, "history")
        val _result: NotificationHistoryEntity?
        if (_stmt.step()) {
          val _tmpUserID: String
          _tmpUserID = _stmt.getText(_columnIndexOfUserID)
          val _tmpHistory: String?
          if (_stmt.isNull(_columnIndexOfHistory)) {
            _tmpHistory = null
          } else {
            _tmpHistory = _stmt.getText(_columnIndexOfHistory)
          }
          val _tmp: NotificationHistoryModel? = __notificationHistoryConverter.stringToModel(_tmpHistory)
          // A null column, or text the converter cannot turn into a model, ends the Flow with
          // IllegalStateException.
          if (_tmp == null) {
            error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.remote.model.sns.NotificationHistoryModel', but it was NULL.")
          } else {
            _result = NotificationHistoryEntity(userID = _tmpUserID, history = _tmp)
          }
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

  public override fun getAll(): Flow<List<NotificationHistoryEntity>> {
    val _sql: String = "SELECT * FROM notification_history_table"
    return createFlow(__db, false, arrayOf("notification_history_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserID: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfHistory: Int = getColumnIndexOrThrow(_stmt, "history")
        val _result: MutableList<NotificationHistoryEntity> = mutableListOf()
        // Loops until step returns false. A single unconvertible history fails the entire list,
        // and zero rows give an empty list.
        while (_stmt.step()) {
          val _item: NotificationHistoryEntity
          val _tmpUserID: String
          _tmpUserID = _stmt.getText(_columnIndexOfUserID)
          val _tmpHistory: String?
          if (_stmt.isNull(_columnIndexOfHistory)) {
            _tmpHistory = null
          } else {
            _tmpHistory = _stmt.getText(_columnIndexOfHistory)
          }
          val _tmp: NotificationHistoryModel? = __notificationHistoryConverter.stringToModel(_tmpHistory)
          if (_tmp == null) {
            error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.remote.model.sns.NotificationHistoryModel', but it was NULL.")
          } else {
            _item = NotificationHistoryEntity(userID = _tmpUserID, history = _tmp)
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
   * If no row has this user_id, the statement changes nothing and returns normally.
   */
  public override suspend fun delete(userID: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM notification_history_table WHERE user_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userID)
      _stmt.step()
    }
  }

  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM notification_history_table"
    // use closes the statement after its only step.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

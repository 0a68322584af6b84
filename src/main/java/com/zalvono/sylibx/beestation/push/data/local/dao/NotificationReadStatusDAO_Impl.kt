/*
 * Keeps one read-status record per row in notification_read_status_table through a RoomDatabase,
 * turning the NotificationReadStatusModel into a text column and back with
 * NotificationReadStatusConverter. The suspending writes (insert, delete, deleteAll) each run on a
 * writable connection inside a transaction. get and getAll return Flows that run their SELECT
 * again whenever Room reports a change to that table. Both queries map each row through the same
 * converter instance that the insert adapter uses to bind values.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.sylibx.beestation.push.data.local.converter.NotificationReadStatusConverter
import com.zalvono.sylibx.beestation.push.data.local.entity.NotificationReadStatusEntity
import com.zalvono.sylibx.beestation.push.data.local.model.NotificationReadStatusModel

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class NotificationReadStatusDAO_Impl(
  __db: RoomDatabase,
) : NotificationReadStatusDAO {
  private val __db: RoomDatabase

  /**
   * One converter instance serves both directions: the insert binding calls modelToString, and
   * both queries call stringToModel.
   */
  private val __notificationReadStatusConverter: NotificationReadStatusConverter =
      NotificationReadStatusConverter()

  /**
   * Assigned in init because its binding reads the converter field; every insert call reuses it.
   */
  private val __insertAdapterOfNotificationReadStatusEntity: EntityInsertAdapter<NotificationReadStatusEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfNotificationReadStatusEntity = object :
        EntityInsertAdapter<NotificationReadStatusEntity>() {
      // OR REPLACE removes any existing row that clashes with the new one on a unique or primary
      // key, so a repeated insert overwrites instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `notification_read_status_table` (`user_id`,`read_status`) VALUES (?,?)"

      // Parameter indexes are 1-based and follow the column list above: 1 is user_id, 2 is
      // read_status.
      protected override fun bind(statement: SQLiteStatement, entity: NotificationReadStatusEntity) {
        statement.bindText(1, entity.userID)
        val _tmp: String? = __notificationReadStatusConverter.modelToString(entity.readStatus)
        // A null from the converter is bound as SQL NULL, because bindText takes only a non-null
        // String.
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
      }
    }

  }

  /**
   * Arguments are read-only false and in-transaction true, so all given entities are written in
   * one transaction and an exception rolls back the whole batch.
   */
  public override suspend fun insert(vararg entity: NotificationReadStatusEntity): Unit {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfNotificationReadStatusEntity.insert(_connection, entity)
    }
  }

  /**
   * Emits the mapped row, or null when no row has this user_id; only the first row the query
   * returns is read.
   */
  public override fun get(userID: String): Flow<NotificationReadStatusEntity?> {
    val _sql: String = "SELECT * FROM notification_read_status_table WHERE user_id = ?"
    return createFlow(__db, false, arrayOf("notification_read_status_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userID)
        // Columns are found by name because SELECT * fixes no order; a missing column throws.
        val _columnIndexOfUserID: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfReadStatus: Int = getColumnIndexOrThrow(_stmt, "read_status")
        val _result: NotificationReadStatusEntity?
        if (_stmt.step()) {
          val _tmpUserID: String
          _tmpUserID = _stmt.getText(_columnIndexOfUserID)
          val _tmpReadStatus: String?
          if (_stmt.isNull(_columnIndexOfReadStatus)) {
            _tmpReadStatus = null
          } else {
            _tmpReadStatus = _stmt.getText(_columnIndexOfReadStatus)
          }
          val _tmpReadStatus_1: NotificationReadStatusModel? =
              __notificationReadStatusConverter.stringToModel(_tmpReadStatus)
          // If a stored status converts to null, the query throws IllegalStateException, and the
          // error reaches the Flow's collector.
          if (_tmpReadStatus_1 == null) {
            error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.local.model.NotificationReadStatusModel', but it was NULL.")
          } else {
            _result =
                NotificationReadStatusEntity(userID = _tmpUserID, readStatus = _tmpReadStatus_1)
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
   * Emits every row again after each change; an empty table gives an empty list, and one row that
   * cannot be converted fails the whole list.
   */
  public override fun getAll(): Flow<List<NotificationReadStatusEntity>> {
    val _sql: String = "SELECT * FROM notification_read_status_table"
    return createFlow(__db, false, arrayOf("notification_read_status_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserID: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfReadStatus: Int = getColumnIndexOrThrow(_stmt, "read_status")
        val _result: MutableList<NotificationReadStatusEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NotificationReadStatusEntity
          val _tmpUserID: String
          _tmpUserID = _stmt.getText(_columnIndexOfUserID)
          val _tmpReadStatus: String?
          if (_stmt.isNull(_columnIndexOfReadStatus)) {
            _tmpReadStatus = null
          } else {
            _tmpReadStatus = _stmt.getText(_columnIndexOfReadStatus)
          }
          val _tmpReadStatus_1: NotificationReadStatusModel? =
              __notificationReadStatusConverter.stringToModel(_tmpReadStatus)
          if (_tmpReadStatus_1 == null) {
            error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.local.model.NotificationReadStatusModel', but it was NULL.")
          } else {
            _item =
                NotificationReadStatusEntity(userID = _tmpUserID, readStatus = _tmpReadStatus_1)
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
   * Runs inside a write transaction; an unknown userID matches nothing and the call returns
   * normally.
   */
  public override suspend fun delete(userID: String): Unit {
    val _sql: String = "DELETE FROM notification_read_status_table WHERE user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userID)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM notification_read_status_table"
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
    /**
     * Lists no converter classes to be supplied from outside, since this class creates its own
     * converter in the field above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

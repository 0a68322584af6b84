/*
 * Reads and writes user status rows in user_status_table through a RoomDatabase, storing
 * UserStatusModel as text through one shared UserStatusConverter. insert, delete and deleteAll
 * suspend and run as write transactions. get and getAll build Flows keyed to user_status_table, so
 * Room runs their query again after each change to the table and emits the new result. Reading a
 * row requires the converter to return a non-null model; a row that it cannot convert ends the
 * query with an error.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.sylibx.beestation.push.data.local.converter.UserStatusConverter
import com.zalvono.sylibx.beestation.push.data.local.entity.UserStatusEntity
import com.zalvono.sylibx.beestation.push.data.local.model.UserStatusModel

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class UserStatusDAO_Impl(
  __db: RoomDatabase,
) : UserStatusDAO {
  private val __db: RoomDatabase

  /**
   * Shared by the insert binding (modelToString) and both row readers (stringToModel).
   */
  private val __userStatusConverter: UserStatusConverter = UserStatusConverter()

  /**
   * Built in init because its bind step needs the converter field.
   */
  private val __insertAdapterOfUserStatusEntity: EntityInsertAdapter<UserStatusEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfUserStatusEntity = object : EntityInsertAdapter<UserStatusEntity>() {
      // A new row that collides on a unique or primary key replaces the stored one, so calling
      // insert again for the same key updates it.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `user_status_table` (`user_id`,`status`) VALUES (?,?)"

      // Slot 1 gets user_id and slot 2 gets status, in the column order of the query.
      protected override fun bind(statement: SQLiteStatement, entity: UserStatusEntity) {
        statement.bindText(1, entity.userID)
        val _tmp: String? = __userStatusConverter.modelToString(entity.status)
        // A null converted value is bound as SQL NULL rather than passed to bindText.
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
      }
    }

  }

  /**
   * The vararg batch shares one write transaction, so an exception stores none of the entities.
   */
  public override suspend fun insert(vararg entity: UserStatusEntity): Unit {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfUserStatusEntity.insert(_connection, entity)
    }
  }

  /**
   * Binds userID to the single placeholder and emits null when stepping finds no row.
   */
  public override fun get(userID: String): Flow<UserStatusEntity?> {
    val _sql: String = "SELECT * FROM user_status_table WHERE user_id = ?"
    return createFlow(__db, false, arrayOf("user_status_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userID)
        // SELECT * leaves the column order open, so indexes are looked up by name, and lookup
        // throws if a column is absent.
        val _columnIndexOfUserID: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: UserStatusEntity?
        if (_stmt.step()) {
          val _tmpUserID: String
          _tmpUserID = _stmt.getText(_columnIndexOfUserID)
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpStatus_1: UserStatusModel? = __userStatusConverter.stringToModel(_tmpStatus)
          // Status is non-null in the entity, so a value that converts to null raises
          // IllegalStateException instead of being built into an entity.
          if (_tmpStatus_1 == null) {
            error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.local.model.UserStatusModel', but it was NULL.")
          } else {
            _result = UserStatusEntity(userID = _tmpUserID, status = _tmpStatus_1)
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
   * Collects every row in step order; an empty table gives an empty list, and one unconvertible
   * row fails the whole emission.
   */
  public override fun getAll(): Flow<List<UserStatusEntity>> {
    val _sql: String = "SELECT * FROM user_status_table"
    return createFlow(__db, false, arrayOf("user_status_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserID: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<UserStatusEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserStatusEntity
          val _tmpUserID: String
          _tmpUserID = _stmt.getText(_columnIndexOfUserID)
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpStatus_1: UserStatusModel? = __userStatusConverter.stringToModel(_tmpStatus)
          if (_tmpStatus_1 == null) {
            error("Expected NON-NULL 'com.zalvono.sylibx.beestation.push.`data`.local.model.UserStatusModel', but it was NULL.")
          } else {
            _item = UserStatusEntity(userID = _tmpUserID, status = _tmpStatus_1)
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
   * Deleting a userID that is absent changes nothing and does not throw.
   */
  public override suspend fun delete(userID: String): Unit {
    val _sql: String = "DELETE FROM user_status_table WHERE user_id = ?"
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

  /**
   * Removes every row, after which the Flows from get and getAll emit null and an empty list.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM user_status_table"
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
     * Empty because the converter is created in this class, not supplied by the database.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

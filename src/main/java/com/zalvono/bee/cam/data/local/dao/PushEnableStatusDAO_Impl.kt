/*
 * Implements PushEnableStatusDAO over a RoomDatabase, turning push_enable_status rows into
 * PushEnableStatus objects and back with prepared SQLite statements. Every method runs its SQL
 * inside performBlocking, which supplies a connection: writes ask for a transaction, and the
 * lookup runs read-only without one. The insert adapter is built once in init and reused by every
 * insert, while each query method prepares its own statement and closes it when done.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.PushEnableStatus

import kotlin.reflect.KClass

public class PushEnableStatusDAO_Impl(
  __db: RoomDatabase,
) : PushEnableStatusDAO {
  private val __db: RoomDatabase

  /**
   * Holds the insert SQL and its binding. It is built once in init, so insert only has to bind
   * values and run it.
   */
  private val __insertAdapterOfPushEnableStatus: EntityInsertAdapter<PushEnableStatus>
  init {
    this.__db = __db
    this.__insertAdapterOfPushEnableStatus = object : EntityInsertAdapter<PushEnableStatus>() {
      // OR REPLACE deletes any row that clashes on a unique or key column before writing the new
      // one, so inserting an existing key overwrites it instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `push_enable_status` (`key`,`sn`,`user_id`,`is_enable`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PushEnableStatus) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.sn)
        statement.bindText(3, entity.userId)
        // SQLite has no boolean type, so isEnable is stored as 1 or 0; get turns any nonzero value
        // back into true.
        val _tmp: Int = if (entity.isEnable) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
  }

  /**
   * Runs in a write transaction and returns the SQLite rowid of the written row, including when an
   * older row with the same key was replaced.
   */
  public override fun insert(entity: PushEnableStatus): Long = performBlocking(__db, false,
      true) { _connection ->
    return@performBlocking __insertAdapterOfPushEnableStatus.insertAndReturnId(_connection, entity)
  }

  public override fun get(key: String): PushEnableStatus? {
    val _sql: String = "SELECT * FROM push_enable_status WHERE key = ?"
    // Uses a read-only connection with no transaction. Only the first matching row is read, and
    // with no match the result is null.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // Column positions are looked up by name and throw if the table lacks a column, so a
        // schema mismatch fails here rather than mapping the wrong data.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfSn: Int = getColumnIndexOrThrow(_stmt, "sn")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfIsEnable: Int = getColumnIndexOrThrow(_stmt, "is_enable")
        val _result: PushEnableStatus?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpSn: String
          _tmpSn = _stmt.getText(_columnIndexOfSn)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpIsEnable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnable).toInt()
          _tmpIsEnable = _tmp != 0
          _result = PushEnableStatus(
            key = _tmpKey,
            sn = _tmpSn,
            userId = _tmpUserId,
            isEnable = _tmpIsEnable,
          )
        } else {
          _result = null
        }
        return@performBlocking _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun delete(key: String) {
    val _sql: String = "DELETE FROM push_enable_status WHERE key = ?"
    // step runs the delete; deleting a key that is absent changes nothing and raises no error.
    return performBlocking(__db, false, true) { _connection ->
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

  public override fun deleteAll() {
    val _sql: String = "DELETE FROM push_enable_status"
    return performBlocking(__db, false, true) { _connection ->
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
     * Returns an empty list because every field maps to a plain SQLite text or integer value, so
     * no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

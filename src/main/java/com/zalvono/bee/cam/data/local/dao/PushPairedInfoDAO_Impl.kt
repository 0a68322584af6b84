/*
 * Implements PushPairedInfoDAO over a RoomDatabase, turning PushPairedInfo objects into
 * push_paired_info rows and back with prepared SQLite statements. Each call goes through
 * performBlocking: insert and both deletes ask for a write transaction, and get asks for a
 * read-only connection without one. One insert adapter made in init is reused by every insert. The
 * other methods prepare a statement per call and close it in finally.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.PushPairedInfo

import kotlin.reflect.KClass

public class PushPairedInfoDAO_Impl(
  __db: RoomDatabase,
) : PushPairedInfoDAO {
  private val __db: RoomDatabase

  private val __insertAdapterOfPushPairedInfo: EntityInsertAdapter<PushPairedInfo>
  init {
    this.__db = __db
    this.__insertAdapterOfPushPairedInfo = object : EntityInsertAdapter<PushPairedInfo>() {
      // The seven placeholders are bound by position in this column order, so adding a column
      // means changing both this list and the indices in bind.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `push_paired_info` (`key`,`device_token`,`register_token`,`sn`,`user_id`,`event_category`,`target_id`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PushPairedInfo) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.deviceToken)
        statement.bindText(3, entity.registerToken)
        statement.bindText(4, entity.sn)
        statement.bindText(5, entity.userId)
        statement.bindText(6, entity.eventCategory)
        // targetId is an Int widened to Long, because SQLite binds integers as 64-bit values.
        statement.bindLong(7, entity.targetId.toLong())
      }
    }
  }

  /**
   * Runs in a write transaction and returns the rowid SQLite assigned, also when REPLACE removed
   * an older row with the same key.
   */
  public override fun insert(entity: PushPairedInfo): Long = performBlocking(__db, false,
      true) { _connection ->
    return@performBlocking __insertAdapterOfPushPairedInfo.insertAndReturnId(_connection, entity)
  }

  public override fun get(key: String): PushPairedInfo? {
    val _sql: String = "SELECT * FROM push_paired_info WHERE key = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // Indices are resolved by column name, not by the order of SELECT *, and throw if a column
        // is missing.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfDeviceToken: Int = getColumnIndexOrThrow(_stmt, "device_token")
        val _columnIndexOfRegisterToken: Int = getColumnIndexOrThrow(_stmt, "register_token")
        val _columnIndexOfSn: Int = getColumnIndexOrThrow(_stmt, "sn")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfEventCategory: Int = getColumnIndexOrThrow(_stmt, "event_category")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "target_id")
        val _result: PushPairedInfo?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpDeviceToken: String
          _tmpDeviceToken = _stmt.getText(_columnIndexOfDeviceToken)
          val _tmpRegisterToken: String
          _tmpRegisterToken = _stmt.getText(_columnIndexOfRegisterToken)
          val _tmpSn: String
          _tmpSn = _stmt.getText(_columnIndexOfSn)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpEventCategory: String
          _tmpEventCategory = _stmt.getText(_columnIndexOfEventCategory)
          val _tmpTargetId: Int
          // The value is read as a Long and narrowed; toInt keeps only the low 32 bits, so a
          // stored 4294967297 comes back as 1.
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId).toInt()
          _result = PushPairedInfo(
            key = _tmpKey,
            deviceToken = _tmpDeviceToken,
            registerToken = _tmpRegisterToken,
            sn = _tmpSn,
            userId = _tmpUserId,
            eventCategory = _tmpEventCategory,
            targetId = _tmpTargetId,
          )
        } else {
          _result = null
        }
        return@performBlocking _result
      } finally {
        // This runs even when a getter throws, so the statement is closed on every path.
        _stmt.close()
      }
    }
  }

  public override fun delete(key: String) {
    val _sql: String = "DELETE FROM push_paired_info WHERE key = ?"
    // A key with no matching row is not an error; the delete simply affects nothing.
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
    val _sql: String = "DELETE FROM push_paired_info"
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
     * No type converters are needed, because every field is text or an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

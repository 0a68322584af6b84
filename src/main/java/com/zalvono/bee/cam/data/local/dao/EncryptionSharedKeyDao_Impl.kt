/*
 * Stores shared-key strings per user and station in encryption_table through hand-prepared SQLite
 * statements. Inserts block the caller's thread, while the read, update and delete calls suspend.
 * Every write runs inside a transaction, and every statement is closed in a finally block. Rows
 * are found by the pair of user id and station id, and one call clears the whole table.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zalvono.bee.cam.data.local.model.EncryptionSharedKey
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class EncryptionSharedKeyDao_Impl(
  private val db: RoomDatabase,
) : EncryptionSharedKeyDao {
  private val __insertAdapterOfEncryptionSharedKey: EntityInsertAdapter<EncryptionSharedKey> =
      object : EntityInsertAdapter<EncryptionSharedKey>() {
    // OR ABORT makes an insert that breaks a key or unique constraint fail with an error instead
    // of replacing the row. nullif(?, 0) stores NULL for id when the entity's id is 0, so an id of
    // 0 is never written literally.
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `encryption_table` (`user_id`,`bee_station_id`,`shared_key`,`id`) VALUES (?,?,?,nullif(?, 0))"

    protected override fun bind(statement: SQLiteStatement, entity: EncryptionSharedKey) {
      statement.bindText(1, entity.userId)
      statement.bindText(2, entity.stationId)
      statement.bindText(3, entity.sharedKey)
      // The id is widened to Long for bindLong, so id 7 binds as 7L, and id 0 becomes NULL through
      // the query text.
      statement.bindLong(4, entity.id.toLong())
    }
  }

  /**
   * Not suspending, so the write blocks the calling thread until the transaction ends.
   */
  public override fun insertWithoutLog(profile: EncryptionSharedKey): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfEncryptionSharedKey.insert(_connection, profile)
  }

  public override suspend fun getEncodedSharedKeyWithoutLog(userId: String, stationId: String):
      List<String> {
    val _sql: String =
        "SELECT shared_key FROM encryption_table WHERE user_id=? AND bee_station_id=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        // Every matching row is collected, so several rows for one user and station give several
        // keys. No match yields an empty list, not null.
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateEncodedSharedKeyWithoutLog(
    sharedKey: String,
    userId: String,
    stationId: String,
  ): Unit {
    // Every row matching both ids gets the new key. If none match, nothing changes and no error is
    // raised.
    val _sql: String = "UPDATE encryption_table SET shared_key=? WHERE user_id=? AND bee_station_id=?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sharedKey)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _argIndex = 3
        _stmt.bindText(_argIndex, stationId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteEncodedSharedKeyWithoutLog(userId: String, stationId: String):
      Unit {
    val _sql: String = "DELETE FROM encryption_table WHERE user_id=? AND bee_station_id=?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the keys of all users and stations.
   */
  public override suspend fun deleteEncodedSharedKeys(): Unit {
    val _sql: String = "DELETE FROM encryption_table"
    return performSuspending(db, false, true) { _connection ->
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

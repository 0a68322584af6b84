/*
 * Implements reads and writes of the beestation_storage table over a Room database. insert upserts
 * a whole UserStorage row through the insert adapter built in init. get returns a Flow that reads
 * the row for one key again whenever that table changes. delete removes the rows for one key and
 * deleteAll empties the table. Writes block the calling thread inside a write transaction, while
 * reads happen only when the Flow is collected.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.UserStorage

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class UserStorageDAO_Impl(
  __db: RoomDatabase,
) : UserStorageDAO {
  private val __db: RoomDatabase

  /**
   * Holds the upsert statement and the mapping from a UserStorage to its 13 bound parameters; it
   * is built once in init and reused by every insert.
   */
  private val __insertAdapterOfUserStorage: EntityInsertAdapter<UserStorage>

  init {
    this.__db = __db
    this.__insertAdapterOfUserStorage = object : EntityInsertAdapter<UserStorage>() {
      // INSERT OR REPLACE makes insert an upsert: a row that conflicts on a unique or primary key
      // column is deleted and the new row is written in its place instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `beestation_storage` (`key`,`user_id`,`station_id`,`bee_camera_used`,`device_free`,`device_storage`,`device_used`,`drive_used`,`other_used`,`photos_used`,`personal_used`,`plex_used`,`quota`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter indexes are 1-based and must follow the column order in createQuery, e.g. index
      // 4 fills bee_camera_used; reordering only one side silently stores values in the wrong
      // columns.
      protected override fun bind(statement: SQLiteStatement, entity: UserStorage) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.stationId)
        statement.bindLong(4, entity.beeCameraUsed)
        statement.bindLong(5, entity.deviceFree)
        statement.bindLong(6, entity.deviceStorage)
        statement.bindLong(7, entity.deviceUsed)
        statement.bindLong(8, entity.driveUsed)
        statement.bindLong(9, entity.otherUsed)
        statement.bindLong(10, entity.photosUsed)
        statement.bindLong(11, entity.personalUsed)
        statement.bindLong(12, entity.plexUsed)
        statement.bindLong(13, entity.quota)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction and returns the row id SQLite assigns to
   * the inserted or replacing row.
   */
  public override fun insert(entity: UserStorage): Long = performBlocking(__db, false, true) {
      _connection ->
    val _result: Long = __insertAdapterOfUserStorage.insertAndReturnId(_connection, entity)
    _result
  }

  public override fun get(key: String): Flow<UserStorage?> {
    val _sql: String = "SELECT * FROM beestation_storage WHERE key = ?"
    // The Flow watches only beestation_storage, so it runs this query again after any write to
    // that table, including those from insert, delete and deleteAll, and emits the new result.
    return createFlow(__db, false, arrayOf("beestation_storage")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // Column positions are looked up by name rather than assumed from SELECT *, and a missing
        // column throws instead of reading the wrong field.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfBeeCameraUsed: Int = getColumnIndexOrThrow(_stmt, "bee_camera_used")
        val _columnIndexOfDeviceFree: Int = getColumnIndexOrThrow(_stmt, "device_free")
        val _columnIndexOfDeviceStorage: Int = getColumnIndexOrThrow(_stmt, "device_storage")
        val _columnIndexOfDeviceUsed: Int = getColumnIndexOrThrow(_stmt, "device_used")
        val _columnIndexOfDriveUsed: Int = getColumnIndexOrThrow(_stmt, "drive_used")
        val _columnIndexOfOtherUsed: Int = getColumnIndexOrThrow(_stmt, "other_used")
        val _columnIndexOfPhotosUsed: Int = getColumnIndexOrThrow(_stmt, "photos_used")
        val _columnIndexOfPersonalUsed: Int = getColumnIndexOrThrow(_stmt, "personal_used")
        val _columnIndexOfPlexUsed: Int = getColumnIndexOrThrow(_stmt, "plex_used")
        val _columnIndexOfQuota: Int = getColumnIndexOrThrow(_stmt, "quota")
        val _result: UserStorage?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpBeeCameraUsed: Long
          _tmpBeeCameraUsed = _stmt.getLong(_columnIndexOfBeeCameraUsed)
          val _tmpDeviceFree: Long
          _tmpDeviceFree = _stmt.getLong(_columnIndexOfDeviceFree)
          val _tmpDeviceStorage: Long
          _tmpDeviceStorage = _stmt.getLong(_columnIndexOfDeviceStorage)
          val _tmpDeviceUsed: Long
          _tmpDeviceUsed = _stmt.getLong(_columnIndexOfDeviceUsed)
          val _tmpDriveUsed: Long
          _tmpDriveUsed = _stmt.getLong(_columnIndexOfDriveUsed)
          val _tmpOtherUsed: Long
          _tmpOtherUsed = _stmt.getLong(_columnIndexOfOtherUsed)
          val _tmpPhotosUsed: Long
          _tmpPhotosUsed = _stmt.getLong(_columnIndexOfPhotosUsed)
          val _tmpPersonalUsed: Long
          _tmpPersonalUsed = _stmt.getLong(_columnIndexOfPersonalUsed)
          val _tmpPlexUsed: Long
          _tmpPlexUsed = _stmt.getLong(_columnIndexOfPlexUsed)
          val _tmpQuota: Long
          _tmpQuota = _stmt.getLong(_columnIndexOfQuota)
          _result =
              UserStorage(_tmpKey,_tmpUserId,_tmpStationId,_tmpBeeCameraUsed,_tmpDeviceFree,_tmpDeviceStorage,_tmpDeviceUsed,_tmpDriveUsed,_tmpOtherUsed,_tmpPhotosUsed,_tmpPersonalUsed,_tmpPlexUsed,_tmpQuota)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws.
        _stmt.close()
      }
    }
  }

  public override fun delete(key: String) {
    val _sql: String = "DELETE FROM beestation_storage WHERE key = ?"
    // Deleting a key that has no matching row is not an error; step simply affects zero rows.
    performBlocking(__db, false, true) { _connection ->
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
    val _sql: String = "DELETE FROM beestation_storage"
    // Empties the table in one write transaction, after which collectors of get receive null.
    performBlocking(__db, false, true) { _connection ->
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
     * An empty list records that this DAO needs no type converters; a database's
     * getRequiredTypeConverterClasses collects such lists per DAO, as EncryptionDatabase_Impl
     * shows.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

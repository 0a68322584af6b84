/*
 * Stores and reads snapshot_info rows through Room for the SnapshotInfoDAO contract, using one
 * shared insert adapter that maps each SnapshotInfoEntity field to one of ten statement slots. The
 * writes (insert, insertAll, deleteSnapshotById) run through performSuspending as non-read-only
 * transactions, while the two reads run read-only without a transaction. Each read prepares its
 * statement, looks up column indexes by name, steps through the rows building entities in
 * constructor order, and closes the statement in a finally block. deleteAll differs because it
 * uses performBlocking, so it runs on the calling thread instead of suspending.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.SnapshotInfoEntity

import kotlin.reflect.KClass

/**
 * The RoomDatabase passed in is kept in __db, and each method runs its SQL on a connection taken
 * from it for that call only, so no connection or statement is held between calls.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class SnapshotInfoDAO_Impl(
  __db: RoomDatabase,
) : SnapshotInfoDAO {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert and insertAll, so the INSERT text and the bind
   * order live in one place.
   */
  private val __insertAdapterOfSnapshotInfoEntity: EntityInsertAdapter<SnapshotInfoEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSnapshotInfoEntity = object : EntityInsertAdapter<SnapshotInfoEntity>() {
      // OR REPLACE means an incoming row that clashes with an existing one on a primary or unique
      // key deletes the old row first, so inserting the same snapshot twice leaves one row instead
      // of failing. The ten placeholders are filled by position in bind, so the column order here
      // must match the slot numbers used there.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `snapshot_info` (`id`,`bee_station_id`,`cam_id`,`cam_name`,`file_name`,`created_tm`,`locked`,`width`,`height`,`image_data`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Binds slots 1 to 10 in the column order of the query; nullable strings get bindNull
      // instead of text, so the column holds SQL NULL.
      protected override fun bind(statement: SQLiteStatement, entity: SnapshotInfoEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.beeStationId)
        statement.bindLong(3, entity.camId.toLong())
        val _tmpCamName: String? = entity.camName
        if (_tmpCamName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCamName)
        }
        val _tmpFileName: String? = entity.fileName
        if (_tmpFileName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpFileName)
        }
        statement.bindLong(6, entity.createdTm)
        // SQLite has no boolean type, so locked is stored as 1 for true and 0 for false; the
        // readers turn any nonzero value back into true.
        val _tmp: Int = if (entity.locked) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.width.toLong())
        statement.bindLong(9, entity.height.toLong())
        val _tmpImageData: String? = entity.imageData
        if (_tmpImageData == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpImageData)
        }
      }
    }
  }

  /**
   * The flags mean read-only false and inside a transaction, so the single insert commits as one
   * write.
   */
  public override suspend fun insert(snapshot: SnapshotInfoEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSnapshotInfoEntity.insert(_connection, snapshot)
  }

  /**
   * The whole list goes through the adapter inside one transaction, so a failure partway rolls
   * back rows already written by this call; an empty list writes nothing.
   */
  public override suspend fun insertAll(snapshots: List<SnapshotInfoEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSnapshotInfoEntity.insert(_connection, snapshots)
  }

  /**
   * Runs read-only without a transaction and returns null when no row has the given id.
   */
  public override suspend fun getSnapshotById(id: Int): SnapshotInfoEntity? {
    val _sql: String = "SELECT * FROM snapshot_info WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // getColumnIndexOrThrow resolves each name against the result set and throws if it is
        // absent, so a renamed column fails here instead of being read from the wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBeeStationId: Int = getColumnIndexOrThrow(_stmt, "bee_station_id")
        val _columnIndexOfCamId: Int = getColumnIndexOrThrow(_stmt, "cam_id")
        val _columnIndexOfCamName: Int = getColumnIndexOrThrow(_stmt, "cam_name")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfCreatedTm: Int = getColumnIndexOrThrow(_stmt, "created_tm")
        val _columnIndexOfLocked: Int = getColumnIndexOrThrow(_stmt, "locked")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "image_data")
        val _result: SnapshotInfoEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // Integer columns come back as Long and are narrowed with toInt, which keeps the low 32
          // bits; a stored 4294967297 would read as 1.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpBeeStationId: String
          _tmpBeeStationId = _stmt.getText(_columnIndexOfBeeStationId)
          val _tmpCamId: Int
          _tmpCamId = _stmt.getLong(_columnIndexOfCamId).toInt()
          val _tmpCamName: String?
          if (_stmt.isNull(_columnIndexOfCamName)) {
            _tmpCamName = null
          } else {
            _tmpCamName = _stmt.getText(_columnIndexOfCamName)
          }
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          val _tmpCreatedTm: Long
          _tmpCreatedTm = _stmt.getLong(_columnIndexOfCreatedTm)
          val _tmpLocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfLocked).toInt()
          // Any nonzero value counts as locked; a stored 2 reads as true.
          _tmpLocked = _tmp != 0
          val _tmpWidth: Int
          _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          val _tmpHeight: Int
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          val _tmpImageData: String?
          if (_stmt.isNull(_columnIndexOfImageData)) {
            _tmpImageData = null
          } else {
            _tmpImageData = _stmt.getText(_columnIndexOfImageData)
          }
          // Arguments are passed by position, so their order must follow the SnapshotInfoEntity
          // constructor parameters.
          _result = SnapshotInfoEntity(_tmpId, _tmpBeeStationId, _tmpCamId, _tmpCamName, _tmpFileName, _tmpCreatedTm, _tmpLocked, _tmpWidth, _tmpHeight, _tmpImageData)
        } else {
          _result = null
        }
        _result
      } finally {
        // The finally block closes the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row in whatever order SQLite yields, since the query has no ORDER BY; an empty
   * table gives an empty list.
   */
  public override suspend fun getAllSnapshots(): List<SnapshotInfoEntity> {
    val _sql: String = "SELECT * FROM snapshot_info"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBeeStationId: Int = getColumnIndexOrThrow(_stmt, "bee_station_id")
        val _columnIndexOfCamId: Int = getColumnIndexOrThrow(_stmt, "cam_id")
        val _columnIndexOfCamName: Int = getColumnIndexOrThrow(_stmt, "cam_name")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfCreatedTm: Int = getColumnIndexOrThrow(_stmt, "created_tm")
        val _columnIndexOfLocked: Int = getColumnIndexOrThrow(_stmt, "locked")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "image_data")
        val _result: MutableList<SnapshotInfoEntity> = mutableListOf()
        // The column indexes are looked up once before the loop and reused for every row.
        while (_stmt.step()) {
          val _item: SnapshotInfoEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpBeeStationId: String
          _tmpBeeStationId = _stmt.getText(_columnIndexOfBeeStationId)
          val _tmpCamId: Int
          _tmpCamId = _stmt.getLong(_columnIndexOfCamId).toInt()
          val _tmpCamName: String?
          if (_stmt.isNull(_columnIndexOfCamName)) {
            _tmpCamName = null
          } else {
            _tmpCamName = _stmt.getText(_columnIndexOfCamName)
          }
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          val _tmpCreatedTm: Long
          _tmpCreatedTm = _stmt.getLong(_columnIndexOfCreatedTm)
          val _tmpLocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfLocked).toInt()
          _tmpLocked = _tmp != 0
          val _tmpWidth: Int
          _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          val _tmpHeight: Int
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          val _tmpImageData: String?
          if (_stmt.isNull(_columnIndexOfImageData)) {
            _tmpImageData = null
          } else {
            _tmpImageData = _stmt.getText(_columnIndexOfImageData)
          }
          _item = SnapshotInfoEntity(_tmpId, _tmpBeeStationId, _tmpCamId, _tmpCamName, _tmpFileName, _tmpCreatedTm, _tmpLocked, _tmpWidth, _tmpHeight, _tmpImageData)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that does not exist changes nothing and raises no error.
   */
  public override suspend fun deleteSnapshotById(id: Int): Unit {
    val _sql: String = "DELETE FROM snapshot_info WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // A single step runs the DELETE; its Boolean result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the other methods this is not suspend: performBlocking runs the delete on the calling
   * thread inside a write transaction and waits for it to finish.
   */
  public override fun deleteAll(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM snapshot_info"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The list is empty because every field maps straight to a SQLite integer or text value in bind
   * and in the readers.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}

/*
 * Stores and reads notification history rows in the noti_table SQLite table through a Room
 * database, mostly scoped by a user id and a station id. One shared insert adapter binds an
 * entity's seventeen fields to positional placeholders. Every other query prepares its own
 * statement, binds arguments by index, steps it and closes it in a finally block. Readers rebuild
 * entities by looking up column indexes by name, then set id and isRead after construction. Every
 * write runs inside a transaction, and the two Flow-returning queries re-run whenever noti_table
 * changes, so they pick up inserts, updates, rotations and deletes made through the other methods.
 */
package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.NotificationHistory

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

/**
 * Implements the DAO over one RoomDatabase, which is the only state the methods share; no
 * statement outlives the single method call that prepared it.
 */
@Suppress("SCREAMING_SNAKE_CASE", "RemoveRedundantQualifierName", "unused", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_ELSE_IN_WHEN")
public class NotificationHistoryDAO_Impl(
  private val db: RoomDatabase,
) : NotificationHistoryDAO {
  /**
   * Reused by every insert. Placeholders are filled purely by position, 1 to 17, so the column
   * list in createQuery and the bind order below must change together.
   */
  private val insertAdapterOfNotificationHistory: EntityInsertAdapter<NotificationHistory> =
      object : EntityInsertAdapter<NotificationHistory>() {
        // INSERT OR ABORT makes a constraint conflict, such as a duplicate key, fail the statement
        // with an exception rather than replace or skip the row. nullif(?, 0) turns an id of 0
        // into NULL, so an entity still at id 0 does not insert the literal key 0, while any other
        // id is written as given.
        protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `noti_table` (`user_id`,`bee_station_id`,`bee_station_name`,`noti_group`,`event_id`,`snapshot_id`,`embed_image`,`is_html`,`cam_id`,`noti_time`,`message`,`is_viewed`,`event_category`,`notification_group_id`,`notification_type_id`,`id`,`is_read`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)"

        // Binds in the same order as the column list. Nullable strings bind SQL NULL explicitly,
        // and booleans are stored as 1 or 0, which the readers turn back into true for any nonzero
        // value.
        protected override fun bind(statement: SQLiteStatement, entity: NotificationHistory) {
          statement.bindText(1, entity.userId)
          statement.bindText(2, entity.stationId)
          statement.bindText(3, entity.stationName)
          val _tmpNotificationGroup: String? = entity.notificationGroup
          if (_tmpNotificationGroup == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpNotificationGroup)
          }
          // Int fields are widened to Long because the statement only binds 64-bit integers.
          statement.bindLong(5, entity.eventId.toLong())
          statement.bindLong(6, entity.snapshotId.toLong())
          val _tmp: Int = if (entity.hasEmbedImage) 1 else 0
          statement.bindLong(7, _tmp.toLong())
          val _tmp_1: Int = if (entity.isHtml) 1 else 0
          statement.bindLong(8, _tmp_1.toLong())
          statement.bindText(9, entity.camId)
          // The notification time is already a Long and is bound without conversion.
          statement.bindLong(10, entity.notificationTime)
          statement.bindText(11, entity.message)
          val _tmp_2: Int = if (entity.isViewed) 1 else 0
          statement.bindLong(12, _tmp_2.toLong())
          val _tmpEventCategory: String? = entity.eventCategory
          if (_tmpEventCategory == null) {
            statement.bindNull(13)
          } else {
            statement.bindText(13, _tmpEventCategory)
          }
          val _tmpNotificationGroupId: String? = entity.notificationGroupId
          if (_tmpNotificationGroupId == null) {
            statement.bindNull(14)
          } else {
            statement.bindText(14, _tmpNotificationGroupId)
          }
          val _tmpNotificationTypeId: String? = entity.notificationTypeId
          if (_tmpNotificationTypeId == null) {
            statement.bindNull(15)
          } else {
            statement.bindText(15, _tmpNotificationTypeId)
          }
          // The id fills slot 16, the one nullif wraps: id 0 becomes NULL, while id 42 is inserted
          // as 42.
          statement.bindLong(16, entity.id.toLong())
          val _tmp_3: Int = if (entity.isRead) 1 else 0
          statement.bindLong(17, _tmp_3.toLong())
        }
      }

  /**
   * Runs as a write inside a transaction and returns the row id that insertAndReturnId reports for
   * the new row; a conflict throws instead of returning.
   */
  public override suspend fun insertWithoutLog(history: NotificationHistory): Long = performSuspending(db, false, true) { _connection ->
    insertAdapterOfNotificationHistory.insertAndReturnId(_connection, history)
  }

  /**
   * Emits how many rows for one user and station have an is_viewed flag equal to the argument,
   * recomputed each time noti_table changes. For example, with 3 unviewed rows and isViewed false
   * it emits 3, and a later setIsViewed(..., true) for that pair makes the next emission 0.
   */
  public override fun getViewedStateCount(
    userId: String,
    stationId: String,
    isViewed: Boolean,
  ): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM noti_table WHERE user_id=? AND bee_station_id=? AND is_viewed=?"
    // Naming noti_table here ties re-execution to any change in that table; the query itself does
    // not run in a transaction.
    return createFlow(db, false, arrayOf("noti_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        _argIndex = 3
        // The flag is compared as 1 or 0, matching how the insert adapter stores booleans.
        val _tmp: Int = if (isViewed) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _result: Int
        // COUNT(*) yields one row, so the 0 fallback only covers a step that returns no row.
        if (_stmt.step()) {
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(0).toInt()
          _result = _tmp_1
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocks the calling thread for a read-only query with no transaction. It returns that pair's
   * rows with the highest id first, or an empty list when none match.
   */
  public override fun getAll(userId: String, stationId: String): List<NotificationHistory> {
    val _sql: String = "SELECT * FROM noti_table WHERE user_id=? AND bee_station_id=? ORDER BY id DESC"
    return performBlocking(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        // Columns are found by name rather than by position, so a missing column throws here
        // before any row is read.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "bee_station_id")
        val _columnIndexOfStationName: Int = getColumnIndexOrThrow(_stmt, "bee_station_name")
        val _columnIndexOfNotificationGroup: Int = getColumnIndexOrThrow(_stmt, "noti_group")
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfSnapshotId: Int = getColumnIndexOrThrow(_stmt, "snapshot_id")
        val _columnIndexOfHasEmbedImage: Int = getColumnIndexOrThrow(_stmt, "embed_image")
        val _columnIndexOfIsHtml: Int = getColumnIndexOrThrow(_stmt, "is_html")
        val _columnIndexOfCamId: Int = getColumnIndexOrThrow(_stmt, "cam_id")
        val _columnIndexOfNotificationTime: Int = getColumnIndexOrThrow(_stmt, "noti_time")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsViewed: Int = getColumnIndexOrThrow(_stmt, "is_viewed")
        val _columnIndexOfEventCategory: Int = getColumnIndexOrThrow(_stmt, "event_category")
        val _columnIndexOfNotificationGroupId: Int = getColumnIndexOrThrow(_stmt, "notification_group_id")
        val _columnIndexOfNotificationTypeId: Int = getColumnIndexOrThrow(_stmt, "notification_type_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "is_read")
        val _result: MutableList<NotificationHistory> = mutableListOf()
        // Each step maps one row. Text columns that are non-null in the entity are read directly,
        // while the four nullable ones check isNull first.
        while (_stmt.step()) {
          val _item: NotificationHistory
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpStationName: String
          _tmpStationName = _stmt.getText(_columnIndexOfStationName)
          val _tmpNotificationGroup: String?
          if (_stmt.isNull(_columnIndexOfNotificationGroup)) {
            _tmpNotificationGroup = null
          } else {
            _tmpNotificationGroup = _stmt.getText(_columnIndexOfNotificationGroup)
          }
          val _tmpEventId: Int
          // Integers come back as Long and are narrowed to Int to match the entity fields.
          _tmpEventId = _stmt.getLong(_columnIndexOfEventId).toInt()
          val _tmpSnapshotId: Int
          _tmpSnapshotId = _stmt.getLong(_columnIndexOfSnapshotId).toInt()
          val _tmpHasEmbedImage: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasEmbedImage).toInt()
          // Any nonzero stored value reads as true, not only 1.
          _tmpHasEmbedImage = _tmp != 0
          val _tmpIsHtml: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHtml).toInt()
          _tmpIsHtml = _tmp_1 != 0
          val _tmpCamId: String
          _tmpCamId = _stmt.getText(_columnIndexOfCamId)
          val _tmpNotificationTime: Long
          _tmpNotificationTime = _stmt.getLong(_columnIndexOfNotificationTime)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsViewed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsViewed).toInt()
          _tmpIsViewed = _tmp_2 != 0
          val _tmpEventCategory: String?
          if (_stmt.isNull(_columnIndexOfEventCategory)) {
            _tmpEventCategory = null
          } else {
            _tmpEventCategory = _stmt.getText(_columnIndexOfEventCategory)
          }
          val _tmpNotificationGroupId: String?
          if (_stmt.isNull(_columnIndexOfNotificationGroupId)) {
            _tmpNotificationGroupId = null
          } else {
            _tmpNotificationGroupId = _stmt.getText(_columnIndexOfNotificationGroupId)
          }
          val _tmpNotificationTypeId: String?
          if (_stmt.isNull(_columnIndexOfNotificationTypeId)) {
            _tmpNotificationTypeId = null
          } else {
            _tmpNotificationTypeId = _stmt.getText(_columnIndexOfNotificationTypeId)
          }
          // id and isRead are not constructor arguments, so they are assigned after construction;
          // changing the entity's constructor means changing this call in each of the three
          // readers.
          _item = NotificationHistory(_tmpUserId,_tmpStationId,_tmpStationName,_tmpNotificationGroup,_tmpEventId,_tmpSnapshotId,_tmpHasEmbedImage,_tmpIsHtml,_tmpCamId,_tmpNotificationTime,_tmpMessage,_tmpIsViewed,_tmpEventCategory,_tmpNotificationGroupId,_tmpNotificationTypeId)
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpIsRead: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp_3 != 0
          _item.isRead = _tmpIsRead
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Suspends for a read-only lookup by event_id and returns the first row stepped, or null when
   * none match. The query has no ORDER BY or LIMIT, so if several rows share an event id, which
   * one comes back is not fixed.
   */
  public override suspend fun `get`(eventId: Int): NotificationHistory? {
    val _sql: String = "SELECT * FROM noti_table WHERE event_id=?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, eventId.toLong())
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "bee_station_id")
        val _columnIndexOfStationName: Int = getColumnIndexOrThrow(_stmt, "bee_station_name")
        val _columnIndexOfNotificationGroup: Int = getColumnIndexOrThrow(_stmt, "noti_group")
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfSnapshotId: Int = getColumnIndexOrThrow(_stmt, "snapshot_id")
        val _columnIndexOfHasEmbedImage: Int = getColumnIndexOrThrow(_stmt, "embed_image")
        val _columnIndexOfIsHtml: Int = getColumnIndexOrThrow(_stmt, "is_html")
        val _columnIndexOfCamId: Int = getColumnIndexOrThrow(_stmt, "cam_id")
        val _columnIndexOfNotificationTime: Int = getColumnIndexOrThrow(_stmt, "noti_time")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsViewed: Int = getColumnIndexOrThrow(_stmt, "is_viewed")
        val _columnIndexOfEventCategory: Int = getColumnIndexOrThrow(_stmt, "event_category")
        val _columnIndexOfNotificationGroupId: Int = getColumnIndexOrThrow(_stmt, "notification_group_id")
        val _columnIndexOfNotificationTypeId: Int = getColumnIndexOrThrow(_stmt, "notification_type_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "is_read")
        val _result: NotificationHistory?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpStationName: String
          _tmpStationName = _stmt.getText(_columnIndexOfStationName)
          val _tmpNotificationGroup: String?
          if (_stmt.isNull(_columnIndexOfNotificationGroup)) {
            _tmpNotificationGroup = null
          } else {
            _tmpNotificationGroup = _stmt.getText(_columnIndexOfNotificationGroup)
          }
          val _tmpEventId: Int
          _tmpEventId = _stmt.getLong(_columnIndexOfEventId).toInt()
          val _tmpSnapshotId: Int
          _tmpSnapshotId = _stmt.getLong(_columnIndexOfSnapshotId).toInt()
          val _tmpHasEmbedImage: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasEmbedImage).toInt()
          _tmpHasEmbedImage = _tmp != 0
          val _tmpIsHtml: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHtml).toInt()
          _tmpIsHtml = _tmp_1 != 0
          val _tmpCamId: String
          _tmpCamId = _stmt.getText(_columnIndexOfCamId)
          val _tmpNotificationTime: Long
          _tmpNotificationTime = _stmt.getLong(_columnIndexOfNotificationTime)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsViewed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsViewed).toInt()
          _tmpIsViewed = _tmp_2 != 0
          val _tmpEventCategory: String?
          if (_stmt.isNull(_columnIndexOfEventCategory)) {
            _tmpEventCategory = null
          } else {
            _tmpEventCategory = _stmt.getText(_columnIndexOfEventCategory)
          }
          val _tmpNotificationGroupId: String?
          if (_stmt.isNull(_columnIndexOfNotificationGroupId)) {
            _tmpNotificationGroupId = null
          } else {
            _tmpNotificationGroupId = _stmt.getText(_columnIndexOfNotificationGroupId)
          }
          val _tmpNotificationTypeId: String?
          if (_stmt.isNull(_columnIndexOfNotificationTypeId)) {
            _tmpNotificationTypeId = null
          } else {
            _tmpNotificationTypeId = _stmt.getText(_columnIndexOfNotificationTypeId)
          }
          val _tmp_3: NotificationHistory
          _tmp_3 = NotificationHistory(_tmpUserId,_tmpStationId,_tmpStationName,_tmpNotificationGroup,_tmpEventId,_tmpSnapshotId,_tmpHasEmbedImage,_tmpIsHtml,_tmpCamId,_tmpNotificationTime,_tmpMessage,_tmpIsViewed,_tmpEventCategory,_tmpNotificationGroupId,_tmpNotificationTypeId)
          _tmp_3.id = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpIsRead: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp_4 != 0
          _tmp_3.isRead = _tmpIsRead
          _result = _tmp_3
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
   * Uses the same query and mapping as getAll, but as a Flow that emits a fresh list each time
   * noti_table changes, including changes that only touch other users or stations.
   */
  public override fun getAllFlow(userId: String, stationId: String): Flow<List<NotificationHistory>> {
    val _sql: String = "SELECT * FROM noti_table WHERE user_id=? AND bee_station_id=? ORDER BY id DESC"
    return createFlow(db, false, arrayOf("noti_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "bee_station_id")
        val _columnIndexOfStationName: Int = getColumnIndexOrThrow(_stmt, "bee_station_name")
        val _columnIndexOfNotificationGroup: Int = getColumnIndexOrThrow(_stmt, "noti_group")
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfSnapshotId: Int = getColumnIndexOrThrow(_stmt, "snapshot_id")
        val _columnIndexOfHasEmbedImage: Int = getColumnIndexOrThrow(_stmt, "embed_image")
        val _columnIndexOfIsHtml: Int = getColumnIndexOrThrow(_stmt, "is_html")
        val _columnIndexOfCamId: Int = getColumnIndexOrThrow(_stmt, "cam_id")
        val _columnIndexOfNotificationTime: Int = getColumnIndexOrThrow(_stmt, "noti_time")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfIsViewed: Int = getColumnIndexOrThrow(_stmt, "is_viewed")
        val _columnIndexOfEventCategory: Int = getColumnIndexOrThrow(_stmt, "event_category")
        val _columnIndexOfNotificationGroupId: Int = getColumnIndexOrThrow(_stmt, "notification_group_id")
        val _columnIndexOfNotificationTypeId: Int = getColumnIndexOrThrow(_stmt, "notification_type_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "is_read")
        val _result: MutableList<NotificationHistory> = mutableListOf()
        while (_stmt.step()) {
          val _item: NotificationHistory
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpStationName: String
          _tmpStationName = _stmt.getText(_columnIndexOfStationName)
          val _tmpNotificationGroup: String?
          if (_stmt.isNull(_columnIndexOfNotificationGroup)) {
            _tmpNotificationGroup = null
          } else {
            _tmpNotificationGroup = _stmt.getText(_columnIndexOfNotificationGroup)
          }
          val _tmpEventId: Int
          _tmpEventId = _stmt.getLong(_columnIndexOfEventId).toInt()
          val _tmpSnapshotId: Int
          _tmpSnapshotId = _stmt.getLong(_columnIndexOfSnapshotId).toInt()
          val _tmpHasEmbedImage: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasEmbedImage).toInt()
          _tmpHasEmbedImage = _tmp != 0
          val _tmpIsHtml: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHtml).toInt()
          _tmpIsHtml = _tmp_1 != 0
          val _tmpCamId: String
          _tmpCamId = _stmt.getText(_columnIndexOfCamId)
          val _tmpNotificationTime: Long
          _tmpNotificationTime = _stmt.getLong(_columnIndexOfNotificationTime)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpIsViewed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsViewed).toInt()
          _tmpIsViewed = _tmp_2 != 0
          val _tmpEventCategory: String?
          if (_stmt.isNull(_columnIndexOfEventCategory)) {
            _tmpEventCategory = null
          } else {
            _tmpEventCategory = _stmt.getText(_columnIndexOfEventCategory)
          }
          val _tmpNotificationGroupId: String?
          if (_stmt.isNull(_columnIndexOfNotificationGroupId)) {
            _tmpNotificationGroupId = null
          } else {
            _tmpNotificationGroupId = _stmt.getText(_columnIndexOfNotificationGroupId)
          }
          val _tmpNotificationTypeId: String?
          if (_stmt.isNull(_columnIndexOfNotificationTypeId)) {
            _tmpNotificationTypeId = null
          } else {
            _tmpNotificationTypeId = _stmt.getText(_columnIndexOfNotificationTypeId)
          }
          _item = NotificationHistory(_tmpUserId,_tmpStationId,_tmpStationName,_tmpNotificationGroup,_tmpEventId,_tmpSnapshotId,_tmpHasEmbedImage,_tmpIsHtml,_tmpCamId,_tmpNotificationTime,_tmpMessage,_tmpIsViewed,_tmpEventCategory,_tmpNotificationGroupId,_tmpNotificationTypeId)
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpIsRead: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp_3 != 0
          _item.isRead = _tmpIsRead
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps only the 100 highest ids for one user and station and deletes the rest of that pair's
   * rows, leaving other pairs untouched. For example, rows with ids 1 to 130 leave ids 31 to 130,
   * and a pair with 100 or fewer rows loses nothing.
   */
  public override suspend fun rotateWithoutLog(
    userId: String,
    stationId: String,
  ) {
    // The subquery has its own placeholders, so the user and station are bound twice: as arguments
    // 1 and 2, and again as 3 and 4.
    val _sql: String = """
        |
        |    DELETE FROM noti_table
        |    WHERE user_id = ?
        |      AND bee_station_id = ?
        |      AND id NOT IN (
        |          SELECT id FROM noti_table
        |          WHERE user_id = ? AND bee_station_id = ?
        |          ORDER BY id DESC
        |          LIMIT 100
        |      )
        |    
        """.trimMargin()
    // Runs as a write inside a transaction, like the other delete and update methods.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, stationId)
        _argIndex = 3
        _stmt.bindText(_argIndex, userId)
        _argIndex = 4
        _stmt.bindText(_argIndex, stationId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Updates the is_read flag of the single row with this id; an id that matches no row changes
   * nothing and raises no error.
   */
  public override suspend fun setIsReadByIdWithoutLog(id: Int, isRead: Boolean) {
    val _sql: String = "UPDATE noti_table SET is_read=? WHERE id=?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isRead) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets is_viewed on every row for the pair, which changes what getViewedStateCount emits for it;
   * rows of other users or stations keep their value.
   */
  public override suspend fun setIsViewed(
    userId: String,
    stationId: String,
    isViewed: Boolean,
  ) {
    val _sql: String = "UPDATE noti_table SET is_viewed=? WHERE user_id=? AND bee_station_id=? "
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isViewed) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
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

  /**
   * Deletes the rows whose ids are listed, blocking the caller, inside a transaction. The SQL is
   * built per call with one placeholder per id: [4, 7, 9] gives IN (?,?,?) bound to 4, 7 and 9 in
   * that order. A duplicate id just repeats a placeholder.
   */
  public override fun deleteByIdsWithoutLog(notificationIds: IntArray) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM noti_table WHERE id IN (")
    val _inputSize: Int = notificationIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding starts at index 1 and follows array order, so index i+1 holds
        // notificationIds[i].
        for (_item: Int in notificationIds) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in noti_table for all users and stations at once, which also triggers both
   * Flows.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM noti_table"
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
    /**
     * Returns an empty list because every field maps directly to text or an integer, so no type
     * converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Defines a Room database over three tables: paired push info, push enable status, and
 * notification history. When Room opens the file it uses the delegate from createOpenDelegate. A
 * new file gets the three tables plus an identity row. An existing file is checked column by
 * column against expected TableInfo objects before use. The invalidation tracker and
 * clearAllTables are given the same three table names, so change notifications and clearing cover
 * exactly the tables that createAllTables builds. Each of the three DAOs is built lazily on first
 * request and wraps this same database instance.
 */
package com.zalvono.bee.cam.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.zalvono.bee.cam.data.local.dao.NotificationHistoryDAO
import com.zalvono.bee.cam.data.local.dao.NotificationHistoryDAO_Impl
import com.zalvono.bee.cam.data.local.dao.PushEnableStatusDAO
import com.zalvono.bee.cam.data.local.dao.PushEnableStatusDAO_Impl
import com.zalvono.bee.cam.data.local.dao.PushPairedInfoDAO
import com.zalvono.bee.cam.data.local.dao.PushPairedInfoDAO_Impl

import kotlin.reflect.KClass

/**
 * Subclass of PushDatabase that supplies the schema, validation, tracker and DAO accessors that
 * RoomDatabase requires.
 */
@Suppress("ClassName", "RedundantVisibilityModifier", "RedundantUnitReturnType", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "PrivatePropertyName", "LocalVariableName", "FunctionName", "MoveLambdaOutsideParentheses", "PropertyName")
public class PushDatabase_Impl : PushDatabase() {
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls to pushPairedInfoDao still
   * produce a single DAO per database object.
   */
  private val _pushPairedInfoDAO: Lazy<PushPairedInfoDAO> = lazy {
    PushPairedInfoDAO_Impl(this)
  }

  /**
   * Built on first call to pushEnableStatusDao and reused afterwards, so all callers share one
   * instance.
   */
  private val _pushEnableStatusDAO: Lazy<PushEnableStatusDAO> = lazy {
    PushEnableStatusDAO_Impl(this)
  }

  /**
   * Built on first call to notificationHistoryDAO and reused afterwards, so all callers share one
   * instance.
   */
  private val _notificationHistoryDAO: Lazy<NotificationHistoryDAO> = lazy {
    NotificationHistoryDAO_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // The schema version is 1, and the first hash string is the same value createAllTables writes
    // into room_master_table, so a file created here carries a matching identity row.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "dc2c343592f1179f2846cbf877dbcde7", "ba59564f33cef3e6570a6626bee46048") {
      public override fun createAllTables(connection: SQLiteConnection): Unit {
        // Rows are keyed by the TEXT column key, so two rows can never share a key; target_id is
        // the only INTEGER column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `push_paired_info` (`key` TEXT NOT NULL, `device_token` TEXT NOT NULL, `register_token` TEXT NOT NULL, `sn` TEXT NOT NULL, `user_id` TEXT NOT NULL, `event_category` TEXT NOT NULL, `target_id` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `push_enable_status` (`key` TEXT NOT NULL, `sn` TEXT NOT NULL, `user_id` TEXT NOT NULL, `is_enable` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ids that keep increasing and
        // are not reused after deletes. Only noti_group, event_category, notification_group_id and
        // notification_type_id may hold NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `noti_table` (`user_id` TEXT NOT NULL, `bee_station_id` TEXT NOT NULL, `bee_station_name` TEXT NOT NULL, `noti_group` TEXT, `event_id` INTEGER NOT NULL, `snapshot_id` INTEGER NOT NULL, `embed_image` INTEGER NOT NULL, `is_html` INTEGER NOT NULL, `cam_id` TEXT NOT NULL, `noti_time` INTEGER NOT NULL, `message` TEXT NOT NULL, `is_viewed` INTEGER NOT NULL, `event_category` TEXT, `notification_group_id` TEXT, `notification_type_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_read` INTEGER NOT NULL)")
        // The master table is created alongside the entity tables so the identity hash can be
        // stored in the same file.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE at a fixed id keeps exactly one identity row, so running this again
        // overwrites it instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc2c343592f1179f2846cbf877dbcde7')")
      }

      // Only the three entity tables are dropped; room_master_table survives, and a later
      // createAllTables replaces its single row.
      public override fun dropAllTables(connection: SQLiteConnection): Unit {
        connection.execSQL("DROP TABLE IF EXISTS `push_paired_info`")
        connection.execSQL("DROP TABLE IF EXISTS `push_enable_status`")
        connection.execSQL("DROP TABLE IF EXISTS `noti_table`")
      }

      public override fun onCreate(connection: SQLiteConnection): Unit {
      }

      public override fun onOpen(connection: SQLiteConnection): Unit {
        // Sets up table-change tracking on the opened connection so observers registered through
        // the invalidation tracker receive updates.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // Runs the library helper that removes FTS sync triggers before any migration step touches
        // the schema.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      // Builds the expected TableInfo for each table and compares it with what read finds in the
      // live file. Tables are checked in the order push_paired_info, push_enable_status,
      // noti_table. The first mismatch returns false with a message holding both descriptions. For
      // example, if the file's message column allowed NULL, its notNull flag would differ from
      // true, equality would fail, and the result would name NotificationHistory.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsPushPairedInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, type, notNull, primary key position, default value and origin;
        // position 1 marks key as the sole primary key column, and 0 means not part of the key.
        _columnsPushPairedInfo.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPushPairedInfo.put("device_token", TableInfo.Column("device_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPushPairedInfo.put("register_token", TableInfo.Column("register_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPushPairedInfo.put("sn", TableInfo.Column("sn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPushPairedInfo.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPushPairedInfo.put("event_category", TableInfo.Column("event_category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPushPairedInfo.put("target_id", TableInfo.Column("target_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty sets require the live table to have no foreign keys and no indices, or the
        // comparison fails.
        val _foreignKeysPushPairedInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPushPairedInfo: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPushPairedInfo: TableInfo = TableInfo("push_paired_info", _columnsPushPairedInfo, _foreignKeysPushPairedInfo, _indicesPushPairedInfo)
        // read builds a TableInfo from the table as it actually exists on this connection.
        val _existingPushPairedInfo: TableInfo = read(connection, "push_paired_info")
        if (!_infoPushPairedInfo.equals(_existingPushPairedInfo)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |push_paired_info(com.zalvono.bee.cam.data.local.model.PushPairedInfo).
              | Expected:
              |""".trimMargin() + _infoPushPairedInfo + """
              |
              | Found:
              |""".trimMargin() + _existingPushPairedInfo)
        }
        // Same expected-versus-found check, repeated for push_enable_status.
        val _columnsPushEnableStatus: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPushEnableStatus.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPushEnableStatus.put("sn", TableInfo.Column("sn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPushEnableStatus.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPushEnableStatus.put("is_enable", TableInfo.Column("is_enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPushEnableStatus: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPushEnableStatus: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPushEnableStatus: TableInfo = TableInfo("push_enable_status", _columnsPushEnableStatus, _foreignKeysPushEnableStatus, _indicesPushEnableStatus)
        val _existingPushEnableStatus: TableInfo = read(connection, "push_enable_status")
        if (!_infoPushEnableStatus.equals(_existingPushEnableStatus)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |push_enable_status(com.zalvono.bee.cam.data.local.model.PushEnableStatus).
              | Expected:
              |""".trimMargin() + _infoPushEnableStatus + """
              |
              | Found:
              |""".trimMargin() + _existingPushEnableStatus)
        }
        // Expected layout for noti_table; it must mirror the CREATE statement column for column,
        // including nullability.
        val _columnsNotiTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNotiTable.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("bee_station_id", TableInfo.Column("bee_station_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("bee_station_name", TableInfo.Column("bee_station_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull is false here because noti_group is declared without NOT NULL in
        // createAllTables.
        _columnsNotiTable.put("noti_group", TableInfo.Column("noti_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("event_id", TableInfo.Column("event_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("snapshot_id", TableInfo.Column("snapshot_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("embed_image", TableInfo.Column("embed_image", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("is_html", TableInfo.Column("is_html", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("cam_id", TableInfo.Column("cam_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("noti_time", TableInfo.Column("noti_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("is_viewed", TableInfo.Column("is_viewed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("event_category", TableInfo.Column("event_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("notification_group_id", TableInfo.Column("notification_group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("notification_type_id", TableInfo.Column("notification_type_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // id carries primary key position 1, matching its PRIMARY KEY declaration.
        _columnsNotiTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotiTable.put("is_read", TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotiTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotiTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotiTable: TableInfo = TableInfo("noti_table", _columnsNotiTable, _foreignKeysNotiTable, _indicesNotiTable)
        val _existingNotiTable: TableInfo = read(connection, "noti_table")
        if (!_infoNotiTable.equals(_existingNotiTable)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |noti_table(com.zalvono.bee.cam.data.local.model.NotificationHistory).
              | Expected:
              |""".trimMargin() + _infoNotiTable + """
              |
              | Found:
              |""".trimMargin() + _existingNotiTable)
        }
        // Reached only when all three tables matched their expected layouts.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * No shadow tables or views are registered, so only writes to the three named tables trigger
   * invalidation.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "push_paired_info", "push_enable_status", "noti_table")
  }

  public override fun clearAllTables() {
    // false tells performClear that no foreign key constraints need handling, consistent with the
    // empty foreign key sets used in validation.
    super.performClear(false, "push_paired_info", "push_enable_status", "noti_table")
  }

  /**
   * Each DAO interface is mapped to the converter classes its implementation reports, which lets
   * Room check that the required converters are present.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mapOf(PushPairedInfoDAO::class to PushPairedInfoDAO_Impl.getRequiredConverters(), PushEnableStatusDAO::class to PushEnableStatusDAO_Impl.getRequiredConverters(), NotificationHistoryDAO::class to NotificationHistoryDAO_Impl.getRequiredConverters())

  /**
   * Empty set: no auto-migration specs are needed.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()

  /**
   * No auto migrations are produced, so any upgrade past version 1 relies on migrations supplied
   * elsewhere.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  /**
   * Returns the lazily built DAO; the first call constructs it, and later calls return the same
   * object.
   */
  public override fun pushPairedInfoDao(): PushPairedInfoDAO = _pushPairedInfoDAO.value

  public override fun pushEnableStatusDao(): PushEnableStatusDAO = _pushEnableStatusDAO.value

  public override fun notificationHistoryDAO(): NotificationHistoryDAO = _notificationHistoryDAO.value
}

/*
 * Defines the concrete database behind nine local cache tables: it creates, drops, checks and
 * clears their SQLite schema and hands out one data-access object per table. When a connection is
 * opened, the delegate from createOpenDelegate does the schema work: createAllTables builds a
 * fresh file, onValidateSchema compares the expected shape of each table with what the file holds,
 * and onOpen starts change tracking. The same nine table names appear in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so adding,
 * renaming or removing a table means changing all five together. Each DAO object is built lazily
 * with this database as its only argument and then reused for every later call.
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
import com.zalvono.bee.cam.data.local.dao.CameraListDAO
import com.zalvono.bee.cam.data.local.dao.CameraListDAO_Impl
import com.zalvono.bee.cam.data.local.dao.EventOverviewDAO
import com.zalvono.bee.cam.data.local.dao.EventOverviewDAO_Impl
import com.zalvono.bee.cam.data.local.dao.FtiStatusDAO
import com.zalvono.bee.cam.data.local.dao.FtiStatusDAO_Impl
import com.zalvono.bee.cam.data.local.dao.QuickViewLastViewedDAO
import com.zalvono.bee.cam.data.local.dao.QuickViewLastViewedDAO_Impl
import com.zalvono.bee.cam.data.local.dao.SnapshotInfoDAO
import com.zalvono.bee.cam.data.local.dao.SnapshotInfoDAO_Impl
import com.zalvono.bee.cam.data.local.dao.StationStateDAO
import com.zalvono.bee.cam.data.local.dao.StationStateDAO_Impl
import com.zalvono.bee.cam.data.local.dao.SystemLoadAvgStatusDAO
import com.zalvono.bee.cam.data.local.dao.SystemLoadAvgStatusDAO_Impl
import com.zalvono.bee.cam.data.local.dao.UserPrivilegeDAO
import com.zalvono.bee.cam.data.local.dao.UserPrivilegeDAO_Impl
import com.zalvono.bee.cam.data.local.dao.UserStorageDAO
import com.zalvono.bee.cam.data.local.dao.UserStorageDAO_Impl
import kotlin.reflect.KClass

/**
 * The suppressed warnings cover the unchecked casts, deprecated calls and fully qualified names
 * used below; they do not change runtime behaviour.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName"])
public class BCDatabase_Impl : BCDatabase() {
  /**
   * Kotlin's lazy defaults to synchronized mode, so the DAO object is built on the first call to
   * its accessor and the same instance is returned afterwards, even if several threads ask for it
   * at once.
   */
  private val _systemLoadAvgStatusDAO: Lazy<SystemLoadAvgStatusDAO> = lazy {
    SystemLoadAvgStatusDAO_Impl(this)
  }

  /**
   * Built on first use and then shared, like every other DAO field here.
   */
  private val _userPrivilegeDAO: Lazy<UserPrivilegeDAO> = lazy {
    UserPrivilegeDAO_Impl(this)
  }

  /**
   * Built on first use and then shared.
   */
  private val _userStorageDAO: Lazy<UserStorageDAO> = lazy {
    UserStorageDAO_Impl(this)
  }

  /**
   * Built on first use and then shared.
   */
  private val _snapshotInfoDAO: Lazy<SnapshotInfoDAO> = lazy {
    SnapshotInfoDAO_Impl(this)
  }

  /**
   * Built on first use and then shared.
   */
  private val _cameraListDAO: Lazy<CameraListDAO> = lazy {
    CameraListDAO_Impl(this)
  }

  /**
   * Built on first use and then shared.
   */
  private val _ftiStatusDAO: Lazy<FtiStatusDAO> = lazy {
    FtiStatusDAO_Impl(this)
  }

  /**
   * Built on first use and then shared.
   */
  private val _quickViewLastViewedDAO: Lazy<QuickViewLastViewedDAO> = lazy {
    QuickViewLastViewedDAO_Impl(this)
  }

  /**
   * Built on first use and then shared.
   */
  private val _eventOverviewDAO: Lazy<EventOverviewDAO> = lazy {
    EventOverviewDAO_Impl(this)
  }

  /**
   * Built on first use and then shared.
   */
  private val _stationStateDAO: Lazy<StationStateDAO> = lazy {
    StationStateDAO_Impl(this)
  }

  /**
   * Returns the object that holds every schema step for a connection: table creation, table
   * dropping, the open and migrate hooks, and the shape check. Each step works on the
   * SQLiteConnection it is given and keeps no state of its own.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is schema version 1. The two hash strings are compared against the hash
    // stored in room_master_table, and the first one must match the value written by
    // createAllTables below; if the entities change, both places must change together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "abd9fc824e133e90cf981d4f0e21f9a0", "466bc4d395827213395edcf72a8dc175") {
      // Runs only on a file that holds no schema yet. The statements must create exactly the
      // columns, keys and index that onValidateSchema expects, or the next open fails validation.
      public override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS makes each statement a no-op when the table is already there, so a rerun
        // neither fails nor touches existing rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `beestation_load_avg_status` (`key` TEXT NOT NULL, `station_id` TEXT NOT NULL, `is_busy` INTEGER NOT NULL, `source` TEXT NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Every allow_ column is a NOT NULL INTEGER, so each permission is stored as a number and
        // can never be null; the key column alone is the primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `beecam_user_privilege` (`key` TEXT NOT NULL, `user_id` TEXT NOT NULL, `station_id` TEXT NOT NULL, `is_admin` INTEGER NOT NULL, `user_priv` INTEGER NOT NULL, `allow_camera_add_delete` INTEGER NOT NULL, `allow_camera_edit` INTEGER NOT NULL, `allow_liveview_snapshot` INTEGER NOT NULL, `allow_rec_snapshot` INTEGER NOT NULL, `allow_manual_rec` INTEGER NOT NULL, `allow_delete_rec` INTEGER NOT NULL, `allow_lock_rec` INTEGER NOT NULL, `allow_download_rec` INTEGER NOT NULL, `allow_playback` INTEGER NOT NULL, `allow_snapshot_view` INTEGER NOT NULL, `allow_snapshot_lock` INTEGER NOT NULL, `allow_snapshot_delete` INTEGER NOT NULL, `allow_snapshot_download` INTEGER NOT NULL, `allow_home_mode_switch` INTEGER NOT NULL, `allow_home_mode_edit` INTEGER NOT NULL, `allow_home_mode_bind` INTEGER NOT NULL, `allow_live_cam_pair` INTEGER NOT NULL, `allow_remove_privacy_mask` INTEGER NOT NULL, `timezone_tzdb` TEXT NOT NULL, `timezone_desc` TEXT NOT NULL, PRIMARY KEY(`key`))")
        // bee_camera_used and plex_used carry DEFAULT -1, so an INSERT that leaves them out stores
        // -1 instead of breaking NOT NULL. The validation map below lists the same "-1" defaults;
        // a file whose columns lack them fails the check.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `beestation_storage` (`key` TEXT NOT NULL, `user_id` TEXT NOT NULL, `station_id` TEXT NOT NULL, `bee_camera_used` INTEGER NOT NULL DEFAULT -1, `device_free` INTEGER NOT NULL, `device_storage` INTEGER NOT NULL, `device_used` INTEGER NOT NULL, `drive_used` INTEGER NOT NULL, `other_used` INTEGER NOT NULL, `photos_used` INTEGER NOT NULL, `personal_used` INTEGER NOT NULL, `plex_used` INTEGER NOT NULL DEFAULT -1, `quota` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // cam_name, file_name and image_data have no NOT NULL, so they may hold null; every other
        // column is required. id is the only key, so a second row with the same id breaks the
        // primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `snapshot_info` (`id` INTEGER NOT NULL, `bee_station_id` TEXT NOT NULL, `cam_id` INTEGER NOT NULL, `cam_name` TEXT, `file_name` TEXT, `created_tm` INTEGER NOT NULL, `locked` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `image_data` TEXT, PRIMARY KEY(`id`))")
        // The composite key allows one row per (user_id, station_id) pair, and json holds a whole
        // text payload for that pair together with a timestamp.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `camera_list` (`user_id` TEXT NOT NULL, `station_id` TEXT NOT NULL, `json` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `station_id`))")
        // Keyed by uuid alone, so camera_id may repeat across rows; the two has_shown columns are
        // NOT NULL integers.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fti_status` (`uuid` TEXT NOT NULL, `camera_id` INTEGER NOT NULL, `has_shown_final_result` INTEGER NOT NULL, `has_shown_failure_in_fw_update_page` INTEGER NOT NULL, PRIMARY KEY(`uuid`))")
        // AUTOINCREMENT makes SQLite hand out a fresh key on each insert and never reuse one, even
        // after rows are deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `quick_view_last_viewed_table` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `station_id` TEXT NOT NULL, `id` INTEGER NOT NULL, `time` INTEGER NOT NULL)")
        // The unique index blocks a second row with the same (user_id, station_id, id) triple even
        // though key differs. For example, user u1, station s1, id 7 can appear only once. The
        // same index must also be listed in the expected indices for this table during validation.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_quick_view_last_viewed_table_user_id_station_id_id` ON `quick_view_last_viewed_table` (`user_id`, `station_id`, `id`)")
        // Like camera_list, the composite key keeps one row per user and station, so a new
        // overview for that pair has to replace or update the old row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `event_overview` (`user_id` TEXT NOT NULL, `station_id` TEXT NOT NULL, `api_name` TEXT NOT NULL, `api_method` TEXT NOT NULL, `api_version` INTEGER NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`user_id`, `station_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `station_state` (`key` TEXT NOT NULL, `user_id` TEXT NOT NULL, `bee_station_id` TEXT NOT NULL, `has_camera_added` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // room_master_table is created here but is not dropped, validated, tracked or cleared by
        // the other methods.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id keeps exactly one row, so running this again
        // overwrites the stored hash instead of adding a duplicate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'abd9fc824e133e90cf981d4f0e21f9a0')")
      }

      // Drops the same nine tables that createAllTables makes, so calling one after the other
      // rebuilds the schema from scratch. room_master_table stays, and createAllTables then
      // rewrites its row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        // IF EXISTS lets the drop go on when a table is already gone, so a partial schema can
        // still be cleared.
        connection.execSQL("DROP TABLE IF EXISTS `beestation_load_avg_status`")
        connection.execSQL("DROP TABLE IF EXISTS `beecam_user_privilege`")
        connection.execSQL("DROP TABLE IF EXISTS `beestation_storage`")
        connection.execSQL("DROP TABLE IF EXISTS `snapshot_info`")
        connection.execSQL("DROP TABLE IF EXISTS `camera_list`")
        connection.execSQL("DROP TABLE IF EXISTS `fti_status`")
        connection.execSQL("DROP TABLE IF EXISTS `quick_view_last_viewed_table`")
        connection.execSQL("DROP TABLE IF EXISTS `event_overview`")
        connection.execSQL("DROP TABLE IF EXISTS `station_state`")
      }

      // Left empty: there is nothing to seed after the tables are created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open after create or validate has passed.
      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up change tracking on this connection; without it, observers of the nine tables
        // listed in createInvalidationTracker would not hear about writes.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step touches the tables.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers so that a migration cannot trip over them; none
        // of the nine tables here is declared as a full-text-search table.
        dropFtsSyncTriggers(connection)
      }

      // Left empty: no follow-up work is needed after a migration.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the nine tables one by one, in the same order as createAllTables. For each table it
      // builds the expected TableInfo from column, foreign-key and index sets, reads the real
      // TableInfo from the file with read, and compares them with equals. The first mismatch ends
      // the method with a failure message; later tables are not checked.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Each TableInfo.Column takes the name, the SQLite type, whether NOT NULL applies, the
        // column's place in the primary key (0 means not part of it), and the default value, in
        // that order.
        val _columnsBeestationLoadAvgStatus: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // key is column 1 of a single-column primary key, which matches PRIMARY KEY(`key`) in
        // createAllTables.
        _columnsBeestationLoadAvgStatus.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationLoadAvgStatus.put("station_id", TableInfo.Column("station_id", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationLoadAvgStatus.put("is_busy", TableInfo.Column("is_busy", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationLoadAvgStatus.put("source", TableInfo.Column("source", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationLoadAvgStatus.put("create_time", TableInfo.Column("create_time",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty because no foreign keys or indices are declared on this table; if
        // the file held either one, equality would fail.
        val _foreignKeysBeestationLoadAvgStatus: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBeestationLoadAvgStatus: MutableSet<TableInfo.Index> = mutableSetOf()
        // The TableInfo holding the expected shape of this table.
        val _infoBeestationLoadAvgStatus: TableInfo = TableInfo("beestation_load_avg_status",
            _columnsBeestationLoadAvgStatus, _foreignKeysBeestationLoadAvgStatus,
            _indicesBeestationLoadAvgStatus)
        // Reads the table as it actually exists in the open file. A missing table reads back with
        // no columns and so fails the equality check.
        val _existingBeestationLoadAvgStatus: TableInfo =
            read(connection, "beestation_load_avg_status")
        // When the two differ, the result carries false and a message giving the table name, the
        // entity class name, then the expected and the found TableInfo, each after its own label
        // on a separate line.
        if (!_infoBeestationLoadAvgStatus.equals(_existingBeestationLoadAvgStatus)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |beestation_load_avg_status(com.zalvono.bee.cam.data.local.model.SystemLoadAvgStatus).
              | Expected:
              |""".trimMargin() + _infoBeestationLoadAvgStatus + """
              |
              | Found:
              |""".trimMargin() + _existingBeestationLoadAvgStatus)
        }
        // The expected shape for the privilege table: key is the primary key, and the other 26
        // columns are all required, with TEXT ids and timezone fields and INTEGER flags.
        val _columnsBeecamUserPrivilege: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBeecamUserPrivilege.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("station_id", TableInfo.Column("station_id", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("is_admin", TableInfo.Column("is_admin", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("user_priv", TableInfo.Column("user_priv", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // Every allow_ column is listed as a required INTEGER with no default. A file where even
        // one of them is nullable or has a default would not match.
        _columnsBeecamUserPrivilege.put("allow_camera_add_delete",
            TableInfo.Column("allow_camera_add_delete", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_camera_edit", TableInfo.Column("allow_camera_edit",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_liveview_snapshot",
            TableInfo.Column("allow_liveview_snapshot", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_rec_snapshot", TableInfo.Column("allow_rec_snapshot",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_manual_rec", TableInfo.Column("allow_manual_rec",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_delete_rec", TableInfo.Column("allow_delete_rec",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_lock_rec", TableInfo.Column("allow_lock_rec",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_download_rec",
            TableInfo.Column("allow_download_rec", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_playback", TableInfo.Column("allow_playback",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_snapshot_view",
            TableInfo.Column("allow_snapshot_view", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_snapshot_lock",
            TableInfo.Column("allow_snapshot_lock", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_snapshot_delete",
            TableInfo.Column("allow_snapshot_delete", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_snapshot_download",
            TableInfo.Column("allow_snapshot_download", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_home_mode_switch",
            TableInfo.Column("allow_home_mode_switch", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_home_mode_edit",
            TableInfo.Column("allow_home_mode_edit", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_home_mode_bind",
            TableInfo.Column("allow_home_mode_bind", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_live_cam_pair",
            TableInfo.Column("allow_live_cam_pair", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("allow_remove_privacy_mask",
            TableInfo.Column("allow_remove_privacy_mask", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("timezone_tzdb", TableInfo.Column("timezone_tzdb", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeecamUserPrivilege.put("timezone_desc", TableInfo.Column("timezone_desc", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBeecamUserPrivilege: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBeecamUserPrivilege: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBeecamUserPrivilege: TableInfo = TableInfo("beecam_user_privilege",
            _columnsBeecamUserPrivilege, _foreignKeysBeecamUserPrivilege,
            _indicesBeecamUserPrivilege)
        // The privilege table read from the file, checked against the map above.
        val _existingBeecamUserPrivilege: TableInfo = read(connection, "beecam_user_privilege")
        if (!_infoBeecamUserPrivilege.equals(_existingBeecamUserPrivilege)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |beecam_user_privilege(com.zalvono.bee.cam.data.local.model.UserPrivilege).
              | Expected:
              |""".trimMargin() + _infoBeecamUserPrivilege + """
              |
              | Found:
              |""".trimMargin() + _existingBeecamUserPrivilege)
        }
        // The expected shape for the storage table. Its default values must match the DDL text
        // exactly, as strings.
        val _columnsBeestationStorage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBeestationStorage.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("station_id", TableInfo.Column("station_id", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The default is given as the string "-1" to match DEFAULT -1 in createAllTables. A file
        // created before that default existed would read back a null default here and fail.
        _columnsBeestationStorage.put("bee_camera_used", TableInfo.Column("bee_camera_used",
            "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("device_free", TableInfo.Column("device_free", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("device_storage", TableInfo.Column("device_storage",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("device_used", TableInfo.Column("device_used", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("drive_used", TableInfo.Column("drive_used", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("other_used", TableInfo.Column("other_used", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("photos_used", TableInfo.Column("photos_used", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("personal_used", TableInfo.Column("personal_used", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Same "-1" default as bee_camera_used; both columns must keep it in step with the DDL.
        _columnsBeestationStorage.put("plex_used", TableInfo.Column("plex_used", "INTEGER", true, 0,
            "-1", TableInfo.CREATED_FROM_ENTITY))
        _columnsBeestationStorage.put("quota", TableInfo.Column("quota", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBeestationStorage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBeestationStorage: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBeestationStorage: TableInfo = TableInfo("beestation_storage",
            _columnsBeestationStorage, _foreignKeysBeestationStorage, _indicesBeestationStorage)
        val _existingBeestationStorage: TableInfo = read(connection, "beestation_storage")
        if (!_infoBeestationStorage.equals(_existingBeestationStorage)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |beestation_storage(com.zalvono.bee.cam.data.local.model.UserStorage).
              | Expected:
              |""".trimMargin() + _infoBeestationStorage + """
              |
              | Found:
              |""".trimMargin() + _existingBeestationStorage)
        }
        // The expected shape for snapshot_info: id is the single primary key, and three columns
        // are nullable.
        val _columnsSnapshotInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSnapshotInfo.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnapshotInfo.put("bee_station_id", TableInfo.Column("bee_station_id", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSnapshotInfo.put("cam_id", TableInfo.Column("cam_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // false for NOT NULL matches the nullable cam_name in the DDL. If the file had NOT NULL
        // here, read would report true and the table would fail validation.
        _columnsSnapshotInfo.put("cam_name", TableInfo.Column("cam_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnapshotInfo.put("file_name", TableInfo.Column("file_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnapshotInfo.put("created_tm", TableInfo.Column("created_tm", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSnapshotInfo.put("locked", TableInfo.Column("locked", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnapshotInfo.put("width", TableInfo.Column("width", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnapshotInfo.put("height", TableInfo.Column("height", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // image_data is nullable TEXT in both the DDL and this check.
        _columnsSnapshotInfo.put("image_data", TableInfo.Column("image_data", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSnapshotInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSnapshotInfo: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSnapshotInfo: TableInfo = TableInfo("snapshot_info", _columnsSnapshotInfo,
            _foreignKeysSnapshotInfo, _indicesSnapshotInfo)
        val _existingSnapshotInfo: TableInfo = read(connection, "snapshot_info")
        if (!_infoSnapshotInfo.equals(_existingSnapshotInfo)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |snapshot_info(com.zalvono.bee.cam.data.local.model.SnapshotInfoEntity).
              | Expected:
              |""".trimMargin() + _infoSnapshotInfo + """
              |
              | Found:
              |""".trimMargin() + _existingSnapshotInfo)
        }
        // The key positions record the column order inside the composite key. For example, a table
        // created with PRIMARY KEY(station_id, user_id) reads back as user_id at 2 and station_id
        // at 1, which differs from the 1 and 2 expected here, so validation fails.
        val _columnsCameraList: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Position 1 of the composite key.
        _columnsCameraList.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Position 2 of the composite key.
        _columnsCameraList.put("station_id", TableInfo.Column("station_id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCameraList.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCameraList.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCameraList: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCameraList: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCameraList: TableInfo = TableInfo("camera_list", _columnsCameraList,
            _foreignKeysCameraList, _indicesCameraList)
        val _existingCameraList: TableInfo = read(connection, "camera_list")
        if (!_infoCameraList.equals(_existingCameraList)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |camera_list(com.zalvono.bee.cam.data.local.model.CameraListEntity).
              | Expected:
              |""".trimMargin() + _infoCameraList + """
              |
              | Found:
              |""".trimMargin() + _existingCameraList)
        }
        // The expected shape for fti_status: only uuid is in the key, and camera_id plus the two
        // flag columns are required.
        val _columnsFtiStatus: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFtiStatus.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFtiStatus.put("camera_id", TableInfo.Column("camera_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFtiStatus.put("has_shown_final_result",
            TableInfo.Column("has_shown_final_result", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFtiStatus.put("has_shown_failure_in_fw_update_page",
            TableInfo.Column("has_shown_failure_in_fw_update_page", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFtiStatus: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFtiStatus: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFtiStatus: TableInfo = TableInfo("fti_status", _columnsFtiStatus,
            _foreignKeysFtiStatus, _indicesFtiStatus)
        val _existingFtiStatus: TableInfo = read(connection, "fti_status")
        if (!_infoFtiStatus.equals(_existingFtiStatus)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |fti_status(com.zalvono.bee.cam.data.local.model.FtiStatusEntity).
              | Expected:
              |""".trimMargin() + _infoFtiStatus + """
              |
              | Found:
              |""".trimMargin() + _existingFtiStatus)
        }
        // The expected shape for the quick-view table. It is the only table here with an index, so
        // its index set is filled before comparing.
        val _columnsQuickViewLastViewedTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // key is an INTEGER primary key. The AUTOINCREMENT in the DDL does not show up as a column
        // property here.
        _columnsQuickViewLastViewedTable.put("key", TableInfo.Column("key", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickViewLastViewedTable.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickViewLastViewedTable.put("station_id", TableInfo.Column("station_id", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickViewLastViewedTable.put("id", TableInfo.Column("id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickViewLastViewedTable.put("time", TableInfo.Column("time", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQuickViewLastViewedTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQuickViewLastViewedTable: MutableSet<TableInfo.Index> = mutableSetOf()
        // The index entry gives the name, unique = true, the three columns in order and an ASC
        // order for each. The name, column order and uniqueness all have to match the CREATE
        // UNIQUE INDEX statement for the comparison to pass.
        _indicesQuickViewLastViewedTable.add(TableInfo.Index("index_quick_view_last_viewed_table_user_id_station_id_id",
            true, listOf("user_id", "station_id", "id"), listOf("ASC", "ASC", "ASC")))
        val _infoQuickViewLastViewedTable: TableInfo = TableInfo("quick_view_last_viewed_table",
            _columnsQuickViewLastViewedTable, _foreignKeysQuickViewLastViewedTable,
            _indicesQuickViewLastViewedTable)
        val _existingQuickViewLastViewedTable: TableInfo = read(connection,
            "quick_view_last_viewed_table")
        if (!_infoQuickViewLastViewedTable.equals(_existingQuickViewLastViewedTable)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |quick_view_last_viewed_table(com.zalvono.bee.cam.data.local.model.QuickViewLastViewedEntity).
              | Expected:
              |""".trimMargin() + _infoQuickViewLastViewedTable + """
              |
              | Found:
              |""".trimMargin() + _existingQuickViewLastViewedTable)
        }
        // The expected shape for event_overview: a composite key of user_id (1) and station_id
        // (2), plus four required payload columns.
        val _columnsEventOverview: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEventOverview.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOverview.put("station_id", TableInfo.Column("station_id", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOverview.put("api_name", TableInfo.Column("api_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOverview.put("api_method", TableInfo.Column("api_method", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOverview.put("api_version", TableInfo.Column("api_version", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOverview.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEventOverview: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEventOverview: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEventOverview: TableInfo = TableInfo("event_overview", _columnsEventOverview,
            _foreignKeysEventOverview, _indicesEventOverview)
        val _existingEventOverview: TableInfo = read(connection, "event_overview")
        if (!_infoEventOverview.equals(_existingEventOverview)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |event_overview(com.zalvono.bee.cam.data.local.model.EventOverviewEntity).
              | Expected:
              |""".trimMargin() + _infoEventOverview + """
              |
              | Found:
              |""".trimMargin() + _existingEventOverview)
        }
        // The expected shape for station_state, the last table checked. Its id column is named
        // bee_station_id, not station_id.
        val _columnsStationState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStationState.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStationState.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStationState.put("bee_station_id", TableInfo.Column("bee_station_id", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStationState.put("has_camera_added", TableInfo.Column("has_camera_added", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStationState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStationState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStationState: TableInfo = TableInfo("station_state", _columnsStationState,
            _foreignKeysStationState, _indicesStationState)
        val _existingStationState: TableInfo = read(connection, "station_state")
        if (!_infoStationState.equals(_existingStationState)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |station_state(com.zalvono.bee.cam.data.local.model.StationStateEntity).
              | Expected:
              |""".trimMargin() + _infoStationState + """
              |
              | Found:
              |""".trimMargin() + _existingStationState)
        }
        // Reached only when all nine tables matched; a null message goes with a passing result.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // Each call to createOpenDelegate builds a new delegate object.
    return _openDelegate
  }

  /**
   * The tracker watches exactly these nine tables, so writes to them can notify observers; a table
   * left off this list would never trigger updates.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty because no full-text-search shadow tables exist in this schema.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Empty because no database views are declared, so no view depends on the tables.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "beestation_load_avg_status",
        "beecam_user_privilege", "beestation_storage", "snapshot_info", "camera_list",
        "fti_status", "quick_view_last_viewed_table", "event_overview", "station_state")
  }

  /**
   * Deletes the rows of all nine tables and keeps their structure; room_master_table is not in the
   * list, so the stored hash stays.
   */
  public override fun clearAllTables() {
    // The false argument says the tables have no foreign keys, which matches the empty foreign-key
    // sets in onValidateSchema.
    super.performClear(false, "beestation_load_avg_status", "beecam_user_privilege",
        "beestation_storage", "snapshot_info", "camera_list", "fti_status",
        "quick_view_last_viewed_table", "event_overview", "station_state")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, one entry per
   * DAO, for all nine DAOs.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SystemLoadAvgStatusDAO::class,
        SystemLoadAvgStatusDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserPrivilegeDAO::class, UserPrivilegeDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserStorageDAO::class, UserStorageDAO_Impl.getRequiredConverters())
    // SnapshotInfoDAO_Impl exposes its list as the requiredConverters property instead of a
    // getRequiredConverters() call; both forms produce the same kind of list.
    _typeConvertersMap.put(SnapshotInfoDAO::class, SnapshotInfoDAO_Impl.requiredConverters)
    _typeConvertersMap.put(CameraListDAO::class, CameraListDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(FtiStatusDAO::class, FtiStatusDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(QuickViewLastViewedDAO::class,
        QuickViewLastViewedDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(EventOverviewDAO::class, EventOverviewDAO_Impl.getRequiredConverters())
    // StationStateDAO_Impl also uses the property form.
    _typeConvertersMap.put(StationStateDAO::class, StationStateDAO_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no auto-migration spec classes are needed.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class provides no automatic migrations for any change from
   * schema version 1.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the single lazily built instance; repeated calls return the same object.
   */
  public override fun systemLoadAvgStatusDao(): SystemLoadAvgStatusDAO = _systemLoadAvgStatusDAO.value

  /**
   * Same lazy, shared instance pattern as the other accessors.
   */
  public override fun userPrivilegeDao(): UserPrivilegeDAO = _userPrivilegeDAO.value

  /**
   * Returns the shared storage DAO.
   */
  public override fun userStorageDao(): UserStorageDAO = _userStorageDAO.value

  /**
   * Returns the shared snapshot DAO.
   */
  public override fun snapshotInfoDao(): SnapshotInfoDAO = _snapshotInfoDAO.value

  /**
   * Returns the shared camera-list DAO.
   */
  public override fun cameraListDao(): CameraListDAO = _cameraListDAO.value

  /**
   * Returns the shared FtiStatusDAO.
   */
  public override fun ftiStatusDAO(): FtiStatusDAO = _ftiStatusDAO.value

  /**
   * Returns the shared quick-view DAO.
   */
  public override fun quickViewLastViewedDAO(): QuickViewLastViewedDAO = _quickViewLastViewedDAO.value

  /**
   * Returns the shared event-overview DAO.
   */
  public override fun eventOverviewDAO(): EventOverviewDAO = _eventOverviewDAO.value

  /**
   * Returns the shared station-state DAO, built on its first call.
   */
  public override fun stationStateDAO(): StationStateDAO = _stationStateDAO.value
}

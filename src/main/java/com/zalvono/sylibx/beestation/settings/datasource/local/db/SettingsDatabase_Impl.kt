/*
 * Implements SettingsDatabase for Room by creating, dropping and validating the two tables,
 * setting up change tracking and lazily building one DAO per table. When Room opens the database
 * it uses the delegate from createOpenDelegate. createAllTables runs on a fresh file, and
 * onValidateSchema compares each expected TableInfo with what the connection reports, stopping at
 * the first mismatch. onOpen then starts the invalidation tracker. The table names repeated in the
 * SQL, the tracker, clearAllTables and the validation must stay in step with the entities declared
 * on SettingsDatabase.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.zalvono.sylibx.beestation.settings.datasource.local.dao.InviteUserDao
import com.zalvono.sylibx.beestation.settings.datasource.local.dao.InviteUserDao_Impl
import com.zalvono.sylibx.beestation.settings.datasource.local.dao.SystemSettingDao
import com.zalvono.sylibx.beestation.settings.datasource.local.dao.SystemSettingDao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["CanBeParameter", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER"])
internal class SettingsDatabase_Impl : SettingsDatabase() {
  /**
   * Built on the first systemSettingDao call and then reused. Kotlin's default synchronized lazy
   * creates it only once, even if several threads race on that first call.
   */
  private val _systemSettingDao: Lazy<SystemSettingDao> = lazy {
    SystemSettingDao_Impl(this)
  }

  /**
   * Same lazy single-instance rule as _systemSettingDao, here for the invite-user DAO.
   */
  private val _inviteUserDao: Lazy<InviteUserDao> = lazy {
    InviteUserDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version argument 1 matches the version in the @Database annotation on SettingsDatabase.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "54201ef9eb4c2720a610f3655ab9e66c", "8f8a3d3e6cf756023872a86a6df96cd8") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Composite primary key (station_id, api_identifier), so the table holds at most one raw
        // data row for each station and API pair.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `system_setting_raw_data` (`station_id` TEXT NOT NULL, `api_identifier` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`station_id`, `api_identifier`))")
        // Only invite_id is the key, so one invite ID cannot have rows under two stations at once.
        // station_id is a plain unindexed column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `invite_user_table` (`invite_id` TEXT NOT NULL, `station_id` TEXT NOT NULL, `system_user_id` INTEGER, `avatar_url` TEXT, `description` TEXT, `display_name` TEXT, `name` TEXT, `role` TEXT, `state` TEXT, `email` TEXT, PRIMARY KEY(`invite_id`))")
        // Records the same identity hash that is given to the delegate above, so a later open can
        // compare them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '54201ef9eb4c2720a610f3655ab9e66c')")
      }

      // Drops only the two entity tables and leaves room_master_table in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `system_setting_raw_data`")
        connection.execSQL("DROP TABLE IF EXISTS `invite_user_table`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open so the tracker watches the two tables through this connection.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Clears full-text sync triggers before a migration changes tables.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected layout of each table from the entity definitions and reads the actual
      // layout from SQLite. The first table that differs yields a failed result naming the entity
      // class.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSystemSettingRawData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The fourth argument is the primary-key position. station_id is 1 and api_identifier is
        // 2, matching the PRIMARY KEY order, while data is 0 because it is not part of the key.
        _columnsSystemSettingRawData.put("station_id", TableInfo.Column("station_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemSettingRawData.put("api_identifier", TableInfo.Column("api_identifier", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemSettingRawData.put("data", TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSystemSettingRawData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSystemSettingRawData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSystemSettingRawData: TableInfo = TableInfo("system_setting_raw_data", _columnsSystemSettingRawData, _foreignKeysSystemSettingRawData, _indicesSystemSettingRawData)
        val _existingSystemSettingRawData: TableInfo = read(connection, "system_setting_raw_data")
        // TableInfo equality covers columns, foreign keys and indices. Any drift, such as a column
        // turning nullable, returns a failure containing both descriptions.
        if (!_infoSystemSettingRawData.equals(_existingSystemSettingRawData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |system_setting_raw_data(com.zalvono.sylibx.beestation.settings.datasource.local.model.SystemSettingApiRawData).
              | Expected:
              |""".trimMargin() + _infoSystemSettingRawData + """
              |
              | Found:
              |""".trimMargin() + _existingSystemSettingRawData)
        }
        // invite_id has key position 1 and every other column has 0. Only invite_id and station_id
        // are marked not-null, mirroring the non-nullable properties of InviteUserEntity.
        val _columnsInviteUserTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsInviteUserTable.put("invite_id", TableInfo.Column("invite_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteUserTable.put("station_id", TableInfo.Column("station_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteUserTable.put("system_user_id", TableInfo.Column("system_user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteUserTable.put("avatar_url", TableInfo.Column("avatar_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteUserTable.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteUserTable.put("display_name", TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteUserTable.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteUserTable.put("role", TableInfo.Column("role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteUserTable.put("state", TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInviteUserTable.put("email", TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInviteUserTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInviteUserTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInviteUserTable: TableInfo = TableInfo("invite_user_table", _columnsInviteUserTable, _foreignKeysInviteUserTable, _indicesInviteUserTable)
        val _existingInviteUserTable: TableInfo = read(connection, "invite_user_table")
        if (!_infoInviteUserTable.equals(_existingInviteUserTable)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |invite_user_table(com.zalvono.sylibx.beestation.settings.datasource.local.entity.InviteUserEntity).
              | Expected:
              |""".trimMargin() + _infoInviteUserTable + """
              |
              | Found:
              |""".trimMargin() + _existingInviteUserTable)
        }
        // Reached only when both tables match their expected layouts.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty because no FTS entity or database view is declared, so the tracker
    // follows just the two named tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "system_setting_raw_data", "invite_user_table")
  }

  public override fun clearAllTables() {
    // The false argument is passed because neither table declares foreign keys. Both tables are
    // then emptied.
    super.performClear(false, "system_setting_raw_data", "invite_user_table")
  }

  /**
   * Maps each DAO interface to the type converters its implementation lists, so Room can check
   * they were registered.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SystemSettingDao::class, SystemSettingDao_Impl.requiredConverters)
    _typeConvertersMap.put(InviteUserDao::class, InviteUserDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * No auto-migrations are declared, so this method and createAutoMigrations return empty
   * collections.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same lazily built instance on every call.
   */
  public override fun systemSettingDao(): SystemSettingDao = _systemSettingDao.value

  public override fun inviteUserDao(): InviteUserDao = _inviteUserDao.value
}

/*
 * Implements AuthDatabase's Room plumbing for its one table, bee_station_table: creating and
 * dropping it, checking an on-disk schema against the expected columns, tracking changes to it,
 * and handing out one BeeStationDAO. When Room opens the file it uses the delegate from
 * createOpenDelegate. A fresh file gets createAllTables, while an older version is migrated.
 * onValidateSchema then checks the result before onOpen starts the invalidation tracker. The
 * column list here must stay in step with the entity and with MIGRATION_1_2, or validation fails.
 */
package com.zalvono.sylibx.beestation.push.data.local.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.zalvono.sylibx.beestation.push.data.local.dao.BeeStationDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.BeeStationDAO_Impl
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class AuthDatabase_Impl : AuthDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so the DAO is built once on first access and every
   * caller shares that instance.
   */
  private val _beeStationDAO: Lazy<BeeStationDAO> = lazy {
    BeeStationDAO_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // The version 2 here must equal the @Database version, and the identity hash is stored in
    // room_master_table and compared on later opens to detect a changed schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "16cb8622b300f1704f0065e05e5d8c14", "eb7c28888f5eb78542126c02a04ad0f0") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // station_id is the primary key, and only station_id, quickconnect_id and is_busy are NOT
        // NULL, which the column checks in onValidateSchema mirror one for one.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bee_station_table` (`station_id` TEXT NOT NULL, `quickconnect_id` TEXT NOT NULL, `name` TEXT, `model` TEXT, `owner_name` TEXT, `role` TEXT, `SN` TEXT, `status` TEXT, `is_busy` INTEGER NOT NULL, `build` INTEGER, `major` INTEGER, `minor` INTEGER, `micro` INTEGER, `nano` INTEGER, `capabilities_info` TEXT, PRIMARY KEY(`station_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed row id makes INSERT OR REPLACE overwrite the single stored hash instead of
        // adding rows.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '16cb8622b300f1704f0065e05e5d8c14')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the entity table is dropped, so room_master_table survives a destructive reset.
        connection.execSQL("DROP TABLE IF EXISTS `bee_station_table`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Must run on each open so writes to bee_station_table reach observers of this database.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // Runs before any migration, including MIGRATION_1_2, on the same connection.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsBeeStationTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, type, notNull and primary key position, where 1 means the
        // first key column and 0 means not part of the key, then default value and origin.
        _columnsBeeStationTable.put("station_id", TableInfo.Column("station_id", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("quickconnect_id", TableInfo.Column("quickconnect_id", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("model", TableInfo.Column("model", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("owner_name", TableInfo.Column("owner_name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("role", TableInfo.Column("role", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("SN", TableInfo.Column("SN", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("is_busy", TableInfo.Column("is_busy", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("build", TableInfo.Column("build", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("major", TableInfo.Column("major", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("minor", TableInfo.Column("minor", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("micro", TableInfo.Column("micro", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("nano", TableInfo.Column("nano", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBeeStationTable.put("capabilities_info", TableInfo.Column("capabilities_info",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The table has no foreign keys or indices, so both sets stay empty and must also be empty
        // on disk.
        val _foreignKeysBeeStationTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBeeStationTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBeeStationTable: TableInfo = TableInfo("bee_station_table", _columnsBeeStationTable,
            _foreignKeysBeeStationTable, _indicesBeeStationTable)
        // Reads the actual columns, keys and indices of the existing table from the open
        // connection.
        val _existingBeeStationTable: TableInfo = read(connection, "bee_station_table")
        // Any difference fails validation, for example a version 1 file that skipped the migration
        // and so lacks capabilities_info. The message then shows both the expected and the found
        // table.
        if (!_infoBeeStationTable.equals(_existingBeeStationTable)) {
          return ValidationResult(false,
              """
              |bee_station_table(com.zalvono.sylibx.beestation.push.data.local.entity.BeeStationEntity).
              | Expected:
              |""".trimMargin() + _infoBeeStationTable + """
              |
              | Found:
              |""".trimMargin() + _existingBeeStationTable)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow table and view maps are empty, so only direct writes to bee_station_table
   * invalidate observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "bee_station_table")
  }

  public override fun clearAllTables(): Unit {
    // False states that no foreign keys need handling, which matches the empty foreign key set in
    // the schema check.
    super.performClear(false, "bee_station_table")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Lists the converter classes the DAO implementation needs, so Room can check they were
    // supplied when the database was built.
    _typeConvertersMap.put(BeeStationDAO::class, BeeStationDAO_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs exist, because the 1 to 2 step is the hand-written MIGRATION_1_2 in
   * AuthDatabase.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // This list stays empty for the same reason.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the shared lazily built instance.
   */
  public override fun beeStationDAO(): BeeStationDAO = _beeStationDAO.value
}

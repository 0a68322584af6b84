/*
 * Supplies the concrete EncryptionDatabase: it builds the schema of a single encryption_table,
 * checks on open that the table in the file matches the expected columns, and hands out one lazily
 * created EncryptionSharedKeyDao_Impl. The open delegate drives the lifecycle. createAllTables
 * runs on a fresh file, onPreMigrate and onPostMigrate run around migrations, onValidateSchema
 * rejects a mismatched table and onOpen starts invalidation tracking. The invalidation tracker,
 * clearAllTables, dropAllTables and the converter map all name the same table or DAO, so adding a
 * table means updating each of them.
 */
package com.zalvono.bee.cam.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.zalvono.bee.cam.data.local.dao.EncryptionSharedKeyDao
import com.zalvono.bee.cam.data.local.dao.EncryptionSharedKeyDao_Impl

import kotlin.reflect.KClass

class EncryptionDatabase_Impl : EncryptionDatabase() {
  /**
   * Created on the first encryptionSharedKeyDao call and returned on every later call, so all
   * callers share one DAO bound to this database.
   */
  private val _encryptionSharedKeyDao: Lazy<EncryptionSharedKeyDao> = lazy {
    EncryptionSharedKeyDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1 and two identity hashes describe the schema; the first hash is the one
    // written into room_master_table below, so the two must change together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "8f4accb33755ee52d7d88067a31a9afe", "4f27a9bedb5e458776ccdd01a76052c6") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // id is an autoincrement integer primary key, so new rows get increasing ids that are not
        // reused after deletion; the three text columns reject NULL.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `encryption_table` (`user_id` TEXT NOT NULL, `bee_station_id` TEXT NOT NULL, `shared_key` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the identity hash so that a later open can compare it with the hash passed to
        // this delegate.
        connection.execSQL(
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f4accb33755ee52d7d88067a31a9afe')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `encryption_table`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Must run on every open so that observers of encryption_table are told about later
        // writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes FTS sync triggers before migrations run; this schema itself has no FTS tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsEncryptionTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, NOT NULL, primary key position and default; only id
        // has position 1, which makes it the sole primary key column.
        _columnsEncryptionTable.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEncryptionTable.put("bee_station_id", TableInfo.Column("bee_station_id", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEncryptionTable.put("shared_key", TableInfo.Column("shared_key", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEncryptionTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEncryptionTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEncryptionTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEncryptionTable: TableInfo = TableInfo("encryption_table", _columnsEncryptionTable,
            _foreignKeysEncryptionTable, _indicesEncryptionTable)
        // Reads the table as it exists in the file; any difference in columns, types, nullability,
        // key, foreign keys or indices fails validation, and the message shows both descriptions.
        val _existingEncryptionTable: TableInfo = read(connection, "encryption_table")
        if (!_infoEncryptionTable.equals(_existingEncryptionTable)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |encryption_table(com.zalvono.bee.cam.data.local.model.EncryptionSharedKey).
              | Expected:
              |""".trimMargin() + _infoEncryptionTable + """
              |
              | Found:
              |""".trimMargin() + _existingEncryptionTable)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Tracks only encryption_table, with no shadow tables or views to map.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "encryption_table")
  }

  public override fun clearAllTables() {
    // Deletes every row of encryption_table; false is passed for foreign keys, which matches the
    // empty foreign key set in the validated schema.
    super.performClear(false, "encryption_table")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Maps the DAO class to the converter classes its implementation reports, which is an empty
    // list for no DAO shown here.
    _typeConvertersMap.put(EncryptionSharedKeyDao::class,
        EncryptionSharedKeyDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // An empty set means no auto migration specs are required when this database is built.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // This schema contributes no automatic migrations.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun encryptionSharedKeyDao(): EncryptionSharedKeyDao =
      _encryptionSharedKeyDao.value
}

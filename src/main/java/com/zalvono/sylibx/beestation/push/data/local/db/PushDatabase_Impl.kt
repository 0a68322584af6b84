/*
 * Implements the push-notification Room database: six tables, each with a single text primary key
 * and one or more required text columns, each reached through its own lazily built DAO that
 * receives this database instance. Room calls createOpenDelegate when it opens the file. The
 * delegate creates or drops the tables, checks the on-disk schema against expected TableInfo
 * descriptions, and starts invalidation tracking in onOpen. The same six table names recur in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so renaming or adding a table means editing every one of these lists together. The database is
 * at schema version 1 and has no auto-migrations.
 */
package com.zalvono.sylibx.beestation.push.data.local.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.zalvono.sylibx.beestation.push.data.local.dao.EmailNotificationInfoDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.EmailNotificationInfoDAO_Impl
import com.zalvono.sylibx.beestation.push.data.local.dao.HostTokenDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.HostTokenDAO_Impl
import com.zalvono.sylibx.beestation.push.data.local.dao.MyDSCenterInfoDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.MyDSCenterInfoDAO_Impl
import com.zalvono.sylibx.beestation.push.data.local.dao.NotificationHistoryDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.NotificationHistoryDAO_Impl
import com.zalvono.sylibx.beestation.push.data.local.dao.NotificationReadStatusDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.NotificationReadStatusDAO_Impl
import com.zalvono.sylibx.beestation.push.data.local.dao.UserStatusDAO
import com.zalvono.sylibx.beestation.push.data.local.dao.UserStatusDAO_Impl

import kotlin.reflect.KClass

internal class PushDatabase_Impl : PushDatabase() {
    /**
     * Each DAO field is a Kotlin lazy in the default synchronized mode. The first call to the
     * matching accessor builds one DAO bound to this database, and every later call from any
     * thread gets that same instance.
     */
    private val _hostTokenDAO: Lazy<HostTokenDAO> = lazy {
        HostTokenDAO_Impl(this)
    }

    private val _emailNotificationInfoDAO: Lazy<EmailNotificationInfoDAO> = lazy {
        EmailNotificationInfoDAO_Impl(this)
    }

    private val _myDSCenterInfoDAO: Lazy<MyDSCenterInfoDAO> = lazy {
        MyDSCenterInfoDAO_Impl(this)
    }

    private val _notificationHistoryDAO: Lazy<NotificationHistoryDAO> = lazy {
        NotificationHistoryDAO_Impl(this)
    }

    private val _notificationReadStatusDAO: Lazy<NotificationReadStatusDAO> = lazy {
        NotificationReadStatusDAO_Impl(this)
    }

    private val _userStatusDAO: Lazy<UserStatusDAO> = lazy {
        UserStatusDAO_Impl(this)
    }

    /**
     * Room asks for this delegate when it opens the database. The returned object carries the
     * schema version and hash strings that Room compares with the stored values before it decides
     * whether to create, migrate or only validate the file.
     */
    override fun createOpenDelegate(): RoomOpenDelegate {
        // The arguments are schema version 1 and two hash strings. The first must equal the value
        // inserted into room_master_table in createAllTables, or a freshly created file would not
        // match its own delegate on the next open.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
                "303325900e2afb06546ad3d1fec5f14a", "4794dd2b78bd7971ae6671f1e2d72262") {
            // Runs for a new file. Every statement uses IF NOT EXISTS, and each table has a TEXT
            // primary key plus NOT NULL text columns. host_token_table is keyed by id, the email
            // and DS center info tables by station_id, and the other three tables by user_id.
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `host_token_table` (`id` TEXT NOT NULL, `station_id` TEXT NOT NULL, `event_category` TEXT NOT NULL, `token` TEXT NOT NULL, PRIMARY KEY(`id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `email_notification_info_table` (`station_id` TEXT NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`station_id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `my_ds_center_info_table` (`station_id` TEXT NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`station_id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `notification_history_table` (`user_id` TEXT NOT NULL, `history` TEXT NOT NULL, PRIMARY KEY(`user_id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `notification_read_status_table` (`user_id` TEXT NOT NULL, `read_status` TEXT NOT NULL, PRIMARY KEY(`user_id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `user_status_table` (`user_id` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`user_id`))")
                // room_master_table holds the stored identity hash. INSERT OR REPLACE keeps a
                // single row under the fixed id, so running this again overwrites that row instead
                // of adding a duplicate.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '303325900e2afb06546ad3d1fec5f14a')")
            }

            // Drops the six entity tables but leaves room_master_table in place. IF EXISTS lets
            // this run on a partly built file without failing.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `host_token_table`")
                connection.execSQL("DROP TABLE IF EXISTS `email_notification_info_table`")
                connection.execSQL("DROP TABLE IF EXISTS `my_ds_center_info_table`")
                connection.execSQL("DROP TABLE IF EXISTS `notification_history_table`")
                connection.execSQL("DROP TABLE IF EXISTS `notification_read_status_table`")
                connection.execSQL("DROP TABLE IF EXISTS `user_status_table`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            // Starts invalidation tracking on the opened connection, so writes to the tables
            // listed in createInvalidationTracker notify observers. Without this call, observing
            // queries would not refresh after writes.
            public override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            // Removes FTS sync triggers before any migration runs. None of these tables is
            // declared as FTS, as the empty shadow table map in createInvalidationTracker shows.
            public override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Checks each table in turn by building the expected TableInfo and comparing it with
            // TableInfo.read on the live connection. The first mismatch returns a failed result
            // whose message names the table and entity and shows the Expected and Found info.
            // Success is returned only when all six tables match.
            public override fun onValidateSchema(connection: SQLiteConnection):
                    RoomOpenDelegate.ValidationResult {
                val _columnsHostTokenTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // Column arguments are name, SQL type, not-null flag, primary key position,
                // default value and origin. Position 1 marks id as the only primary key column,
                // and 0 means the column is not part of the key. For example, if the token column
                // on disk were nullable, it would read back with notNull false and fail the equals
                // check below.
                _columnsHostTokenTable.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsHostTokenTable.put("station_id", TableInfo.Column("station_id", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostTokenTable.put("event_category", TableInfo.Column("event_category",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostTokenTable.put("token", TableInfo.Column("token", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                // Empty foreign-key and index sets mean the expected table has neither. An index
                // added to the file outside this schema would therefore also make the comparison
                // fail.
                val _foreignKeysHostTokenTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesHostTokenTable: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoHostTokenTable: TableInfo = TableInfo("host_token_table",
                        _columnsHostTokenTable, _foreignKeysHostTokenTable, _indicesHostTokenTable)
                // Reads the actual columns, foreign keys and indices of host_token_table from the
                // open connection, for comparison with the expected description.
                val _existingHostTokenTable: TableInfo =
                        TableInfo.read(connection, "host_token_table")
                // TableInfo equality covers the table name, columns, foreign keys and indices. Any
                // difference in these stops validation here, before the remaining tables are
                // checked.
                if (!_infoHostTokenTable.equals(_existingHostTokenTable)) {
                    // trimMargin strips everything up to and including the leading bar on each
                    // line. The message becomes the table name with its entity class, then
                    // Expected: followed by the expected info, then Found: followed by the info
                    // read from disk.
                    return RoomOpenDelegate.ValidationResult(false,
                            ("""
                                |host_token_table(com.zalvono.sylibx.beestation.push.data.local.entity.HostTokenEntity).
                                | Expected:
                                |""".trimMargin() + _infoHostTokenTable + """
                                | Found:
                                |""".trimMargin() + _existingHostTokenTable))
                }
                // Same pattern for the email table: station_id is at key position 1, and info is a
                // required text column with no default.
                val _columnsEmailNotificationInfoTable: MutableMap<String, TableInfo.Column> =
                        mutableMapOf()
                _columnsEmailNotificationInfoTable.put("station_id",
                        TableInfo.Column("station_id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsEmailNotificationInfoTable.put("info", TableInfo.Column("info", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysEmailNotificationInfoTable: MutableSet<TableInfo.ForeignKey> =
                        mutableSetOf()
                val _indicesEmailNotificationInfoTable: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoEmailNotificationInfoTable: TableInfo = TableInfo(
                        "email_notification_info_table", _columnsEmailNotificationInfoTable,
                        _foreignKeysEmailNotificationInfoTable, _indicesEmailNotificationInfoTable)
                val _existingEmailNotificationInfoTable: TableInfo =
                        TableInfo.read(connection, "email_notification_info_table")
                if (!_infoEmailNotificationInfoTable.equals(_existingEmailNotificationInfoTable)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            ("""
                                |email_notification_info_table(com.zalvono.sylibx.beestation.push.data.local.entity.EmailNotificationInfoEntity).
                                | Expected:
                                |""".trimMargin() + _infoEmailNotificationInfoTable + """
                                | Found:
                                |""".trimMargin() + _existingEmailNotificationInfoTable))
                }
                // The DS center table has the same shape as the email table, a station_id key plus
                // info. It is still checked separately, under its own table and entity name, so
                // each table reports its own mismatch.
                val _columnsMyDSCenterInfoTable: MutableMap<String, TableInfo.Column> =
                        mutableMapOf()
                _columnsMyDSCenterInfoTable.put("station_id", TableInfo.Column("station_id",
                        "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMyDSCenterInfoTable.put("info", TableInfo.Column("info", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysMyDSCenterInfoTable: MutableSet<TableInfo.ForeignKey> =
                        mutableSetOf()
                val _indicesMyDSCenterInfoTable: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoMyDSCenterInfoTable: TableInfo = TableInfo("my_ds_center_info_table",
                        _columnsMyDSCenterInfoTable, _foreignKeysMyDSCenterInfoTable,
                        _indicesMyDSCenterInfoTable)
                val _existingMyDSCenterInfoTable: TableInfo =
                        TableInfo.read(connection, "my_ds_center_info_table")
                if (!_infoMyDSCenterInfoTable.equals(_existingMyDSCenterInfoTable)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            ("""
                                |my_ds_center_info_table(com.zalvono.sylibx.beestation.push.data.local.entity.MyDSCenterInfoEntity).
                                | Expected:
                                |""".trimMargin() + _infoMyDSCenterInfoTable + """
                                | Found:
                                |""".trimMargin() + _existingMyDSCenterInfoTable))
                }
                // History is stored as one text value per user_id, so each user has at most one
                // history row and a new write for that user replaces rather than adds.
                val _columnsNotificationHistoryTable: MutableMap<String, TableInfo.Column> =
                        mutableMapOf()
                _columnsNotificationHistoryTable.put("user_id", TableInfo.Column("user_id", "TEXT",
                        true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationHistoryTable.put("history", TableInfo.Column("history", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysNotificationHistoryTable: MutableSet<TableInfo.ForeignKey> =
                        mutableSetOf()
                val _indicesNotificationHistoryTable: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoNotificationHistoryTable: TableInfo =
                        TableInfo("notification_history_table", _columnsNotificationHistoryTable,
                        _foreignKeysNotificationHistoryTable, _indicesNotificationHistoryTable)
                val _existingNotificationHistoryTable: TableInfo =
                        TableInfo.read(connection, "notification_history_table")
                if (!_infoNotificationHistoryTable.equals(_existingNotificationHistoryTable)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            ("""
                                |notification_history_table(com.zalvono.sylibx.beestation.push.data.local.entity.NotificationHistoryEntity).
                                | Expected:
                                |""".trimMargin() + _infoNotificationHistoryTable + """
                                | Found:
                                |""".trimMargin() + _existingNotificationHistoryTable))
                }
                // Read status uses the same one-row-per-user layout, with read_status as its only
                // value column.
                val _columnsNotificationReadStatusTable: MutableMap<String, TableInfo.Column> =
                        mutableMapOf()
                _columnsNotificationReadStatusTable.put("user_id", TableInfo.Column("user_id",
                        "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationReadStatusTable.put("read_status",
                        TableInfo.Column("read_status", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysNotificationReadStatusTable: MutableSet<TableInfo.ForeignKey> =
                        mutableSetOf()
                val _indicesNotificationReadStatusTable: MutableSet<TableInfo.Index> =
                        mutableSetOf()
                val _infoNotificationReadStatusTable: TableInfo =
                        TableInfo("notification_read_status_table",
                        _columnsNotificationReadStatusTable, _foreignKeysNotificationReadStatusTable,
                        _indicesNotificationReadStatusTable)
                val _existingNotificationReadStatusTable: TableInfo =
                        TableInfo.read(connection, "notification_read_status_table")
                if (!_infoNotificationReadStatusTable.equals(_existingNotificationReadStatusTable))
                        {
                    return RoomOpenDelegate.ValidationResult(false,
                            ("""
                                |notification_read_status_table(com.zalvono.sylibx.beestation.push.data.local.entity.NotificationReadStatusEntity).
                                | Expected:
                                |""".trimMargin() + _infoNotificationReadStatusTable + """
                                | Found:
                                |""".trimMargin() + _existingNotificationReadStatusTable))
                }
                // User status is the last table checked. The return after this block is reached
                // only when all six comparisons have succeeded.
                val _columnsUserStatusTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsUserStatusTable.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserStatusTable.put("status", TableInfo.Column("status", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysUserStatusTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesUserStatusTable: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoUserStatusTable: TableInfo = TableInfo("user_status_table",
                        _columnsUserStatusTable, _foreignKeysUserStatusTable,
                        _indicesUserStatusTable)
                val _existingUserStatusTable: TableInfo =
                        TableInfo.read(connection, "user_status_table")
                if (!_infoUserStatusTable.equals(_existingUserStatusTable)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            ("""
                                |user_status_table(com.zalvono.sylibx.beestation.push.data.local.entity.UserStatusEntity).
                                | Expected:
                                |""".trimMargin() + _infoUserStatusTable + """
                                | Found:
                                |""".trimMargin() + _existingUserStatusTable))
                }
                // A true result with no message lets Room continue opening the database and call
                // onOpen.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * The empty shadow table map matches the absence of FTS tables, and the empty view map means
     * no views depend on these tables. The varargs name the six tables whose changes observers can
     * watch.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, shadowTablesMap, viewTables, "host_token_table",
                "email_notification_info_table", "my_ds_center_info_table",
                "notification_history_table", "notification_read_status_table", "user_status_table")
    }

    /**
     * Delegates to performClear, passing false for the foreign-key argument, which fits because no
     * table declares foreign keys. room_master_table is not in the list, so the stored schema hash
     * survives a clear and the next open still validates.
     */
    override fun clearAllTables() {
        super.performClear(false, "host_token_table", "email_notification_info_table",
                "my_ds_center_info_table", "notification_history_table",
                "notification_read_status_table", "user_status_table")
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports it needs. Room
     * uses this map to check that every required converter was supplied when the database was
     * built.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(HostTokenDAO::class, HostTokenDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(EmailNotificationInfoDAO::class,
                EmailNotificationInfoDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(MyDSCenterInfoDAO::class, MyDSCenterInfoDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(NotificationHistoryDAO::class,
                NotificationHistoryDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(NotificationReadStatusDAO::class,
                NotificationReadStatusDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(UserStatusDAO::class, UserStatusDAO_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * Returns an empty set because no auto-migration needs a spec class.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * Returns an empty list, so Room has no automatic steps to apply. Any future schema change
     * beyond version 1 would need migrations supplied some other way.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
            AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Each accessor returns the lazy value, building the DAO on first use and reusing it
     * afterward.
     */
    override fun hostTokenDAO(): HostTokenDAO = _hostTokenDAO.value

    override fun emailNotificationInfoDAO(): EmailNotificationInfoDAO = _emailNotificationInfoDAO.value

    /**
     * The accessor is named myDSCenterDAO while its return type is MyDSCenterInfoDAO. Callers must
     * use the accessor name exactly as declared in PushDatabase.
     */
    override fun myDSCenterDAO(): MyDSCenterInfoDAO = _myDSCenterInfoDAO.value

    override fun notificationHistoryDAO(): NotificationHistoryDAO = _notificationHistoryDAO.value

    override fun notificationReadStatusDAO(): NotificationReadStatusDAO = _notificationReadStatusDAO.value

    override fun userStatusDAO(): UserStatusDAO = _userStatusDAO.value
}

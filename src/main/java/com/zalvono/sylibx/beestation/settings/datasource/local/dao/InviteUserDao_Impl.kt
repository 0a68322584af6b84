/*
 * Implements InviteUserDao against a RoomDatabase using hand-bound SQLite statements. Writes run
 * through performSuspending as writable transactions. The insert reuses one EntityInsertAdapter
 * built in init, which maps each InviteUserEntity field to a positional parameter, while each
 * delete prepares, binds, steps and closes its own statement. Reads are wrapped in createFlow
 * watching invite_user_table, so a change to that table reruns the block and emits a freshly
 * mapped result. Every prepared statement is closed in a finally block, so a failure while binding
 * or mapping does not leave it open.
 */
package com.zalvono.sylibx.beestation.settings.datasource.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.zalvono.sylibx.beestation.settings.datasource.local.entity.InviteUserEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:unused-parameter")
public class InviteUserDao_Impl(
    __db: RoomDatabase,
) : InviteUserDao {
    /**
     * Database that every operation runs against. It is assigned once in init from the constructor
     * parameter of the same name.
     */
    private val __db: RoomDatabase

    /**
     * Built once and shared by every insert call. It holds the INSERT OR REPLACE text together
     * with the field-to-parameter mapping.
     */
    private val __insertAdapterOfInviteUserEntity: EntityInsertAdapter<InviteUserEntity>

    init {
        this.__db = __db
        this.__insertAdapterOfInviteUserEntity =
            object : EntityInsertAdapter<InviteUserEntity>() {
                // The ten placeholders match the ten listed columns in the order bind uses, so
                // invite_id is parameter 1 and email is parameter 10. Adding or moving a column
                // means changing this list and bind together.
                override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `invite_user_table` (`invite_id`,`station_id`,`system_user_id`,`avatar_url`,`description`,`display_name`,`name`,`role`,`state`,`email`) VALUES (?,?,?,?,?,?,?,?,?,?)"

                // Parameters are 1-based. invite_id and station_id are bound directly as text.
                // Every other field is null-checked and sent as SQL NULL when absent, so a missing
                // Kotlin value is stored as NULL.
                override fun bind(
                    statement: SQLiteStatement,
                    entity: InviteUserEntity,
                ) {
                    // Parameter 1 is the first column in the INSERT list, not the first column of
                    // the table.
                    statement.bindText(1, entity.inviteId)
                    statement.bindText(2, entity.stationId)
                    // system_user_id is the only integer column. Copying it to a local lets the
                    // null check smart-cast it to Long for bindLong.
                    val _tmpSystemUserId: Long? = entity.systemUserId
                    if (_tmpSystemUserId == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindLong(3, _tmpSystemUserId)
                    }
                    val _tmpAvatarUrl: String? = entity.avatarUrl
                    if (_tmpAvatarUrl == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindText(4, _tmpAvatarUrl)
                    }
                    val _tmpDescription: String? = entity.description
                    if (_tmpDescription == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindText(5, _tmpDescription)
                    }
                    val _tmpDisplayName: String? = entity.displayName
                    if (_tmpDisplayName == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindText(6, _tmpDisplayName)
                    }
                    val _tmpName: String? = entity.name
                    if (_tmpName == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindText(7, _tmpName)
                    }
                    val _tmpRole: String? = entity.role
                    if (_tmpRole == null) {
                        statement.bindNull(8)
                    } else {
                        statement.bindText(8, _tmpRole)
                    }
                    val _tmpState: String? = entity.state
                    if (_tmpState == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindText(9, _tmpState)
                    }
                    val _tmpEmail: String? = entity.email
                    if (_tmpEmail == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindText(10, _tmpEmail)
                    }
                }
            }
    }

    /**
     * Runs inside a writable transaction, so if any row fails the whole batch is rolled back. Row
     * ids come back in the same order as the input list.
     */
    public override suspend fun insert(inviteUsers: List<InviteUserEntity>): List<Long> =
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            this.__insertAdapterOfInviteUserEntity.insertAndReturnIdsList(_connection, inviteUsers)
        }

    /**
     * Returns a Flow whose collector runs the select and then reruns it each time
     * invite_user_table is invalidated by a write, emitting the full list again. A station with no
     * rows emits an empty list, not null.
     */
    public override fun query(stationId: String): Flow<List<InviteUserEntity>> {
        val _sql: String = "SELECT * FROM invite_user_table WHERE station_id = ?"
        // The false argument means the read is not wrapped in a transaction. The table-name array
        // is what the Flow watches for invalidation.
        return createFlow(
            __db,
            false,
            arrayOf("invite_user_table"),
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, stationId)
                // Indices are resolved by name from the SELECT * result, so the table's physical
                // column order does not matter. A missing column throws rather than reading the
                // wrong one.
                val _columnIndexOfInviteId: Int = getColumnIndexOrThrow(_stmt, "invite_id")
                val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "station_id")
                val _columnIndexOfSystemUserId: Int = getColumnIndexOrThrow(_stmt, "system_user_id")
                val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatar_url")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "display_name")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
                val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                // A new list is built for each run of the block, so every emission is a separate
                // list.
                val _result: MutableList<InviteUserEntity> = mutableListOf()
                // step() advances one row and returns false after the last one, so each matching
                // row becomes one entity in result order.
                while (_stmt.step()) {
                    val _item: InviteUserEntity
                    val _tmpInviteId: String
                    // invite_id and station_id are read without a null check because the entity
                    // holds them as non-null String.
                    _tmpInviteId = _stmt.getText(_columnIndexOfInviteId)
                    val _tmpStationId: String
                    _tmpStationId = _stmt.getText(_columnIndexOfStationId)
                    val _tmpSystemUserId: Long?
                    if (_stmt.isNull(_columnIndexOfSystemUserId)) {
                        _tmpSystemUserId = null
                    } else {
                        _tmpSystemUserId = _stmt.getLong(_columnIndexOfSystemUserId)
                    }
                    val _tmpAvatarUrl: String?
                    if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
                        _tmpAvatarUrl = null
                    } else {
                        _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpDisplayName: String?
                    if (_stmt.isNull(_columnIndexOfDisplayName)) {
                        _tmpDisplayName = null
                    } else {
                        _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName)
                    }
                    val _tmpRole: String?
                    if (_stmt.isNull(_columnIndexOfRole)) {
                        _tmpRole = null
                    } else {
                        _tmpRole = _stmt.getText(_columnIndexOfRole)
                    }
                    val _tmpState: String?
                    if (_stmt.isNull(_columnIndexOfState)) {
                        _tmpState = null
                    } else {
                        _tmpState = _stmt.getText(_columnIndexOfState)
                    }
                    val _tmpEmail: String?
                    if (_stmt.isNull(_columnIndexOfEmail)) {
                        _tmpEmail = null
                    } else {
                        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    }
                    // Arguments are passed by position and must follow the entity constructor's
                    // parameter order. They line up with the ten columns read above.
                    _item =
                        InviteUserEntity(
                            _tmpInviteId,
                            _tmpStationId,
                            _tmpSystemUserId,
                            _tmpAvatarUrl,
                            _tmpDescription,
                            _tmpDisplayName,
                            _tmpName,
                            _tmpRole,
                            _tmpState,
                            _tmpEmail,
                        )
                    _result.add(_item)
                }
                // This value becomes the Flow's next emission.
                _result
            } finally {
                // Closing in finally releases the statement even when binding, a missing column or
                // mapping throws.
                _stmt.close()
            }
        }
    }

    /**
     * Emits the matching entity, or null when no row matches. It re-emits after any change to
     * invite_user_table, so deleting this invite turns the next emission into null.
     */
    public override fun query(stationId: String, inviteId: String): Flow<InviteUserEntity?> {
        val _sql: String = "SELECT * FROM invite_user_table WHERE station_id = ? AND invite_id = ?"
        return createFlow(
            __db,
            false,
            arrayOf("invite_user_table"),
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, stationId)
                // The second placeholder takes inviteId. Binding is by position, so this order
                // follows the WHERE clause: station_id first, then invite_id.
                _argIndex = 2
                _stmt.bindText(_argIndex, inviteId)
                val _columnIndexOfInviteId: Int = getColumnIndexOrThrow(_stmt, "invite_id")
                val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "station_id")
                val _columnIndexOfSystemUserId: Int = getColumnIndexOrThrow(_stmt, "system_user_id")
                val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatar_url")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "display_name")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
                val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _result: InviteUserEntity?
                if (_stmt.step()) {
                    val _tmpInviteId: String
                    _tmpInviteId = _stmt.getText(_columnIndexOfInviteId)
                    val _tmpStationId: String
                    _tmpStationId = _stmt.getText(_columnIndexOfStationId)
                    val _tmpSystemUserId: Long?
                    if (_stmt.isNull(_columnIndexOfSystemUserId)) {
                        _tmpSystemUserId = null
                    } else {
                        _tmpSystemUserId = _stmt.getLong(_columnIndexOfSystemUserId)
                    }
                    val _tmpAvatarUrl: String?
                    if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
                        _tmpAvatarUrl = null
                    } else {
                        _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpDisplayName: String?
                    if (_stmt.isNull(_columnIndexOfDisplayName)) {
                        _tmpDisplayName = null
                    } else {
                        _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName)
                    }
                    val _tmpRole: String?
                    if (_stmt.isNull(_columnIndexOfRole)) {
                        _tmpRole = null
                    } else {
                        _tmpRole = _stmt.getText(_columnIndexOfRole)
                    }
                    val _tmpState: String?
                    if (_stmt.isNull(_columnIndexOfState)) {
                        _tmpState = null
                    } else {
                        _tmpState = _stmt.getText(_columnIndexOfState)
                    }
                    val _tmpEmail: String?
                    if (_stmt.isNull(_columnIndexOfEmail)) {
                        _tmpEmail = null
                    } else {
                        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    }
                    _result =
                        InviteUserEntity(
                            _tmpInviteId,
                            _tmpStationId,
                            _tmpSystemUserId,
                            _tmpAvatarUrl,
                            _tmpDescription,
                            _tmpDisplayName,
                            _tmpName,
                            _tmpRole,
                            _tmpState,
                            _tmpEmail,
                        )
                } else {
                    // No matching row yields null rather than an exception.
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writable transaction. Deleting an invite that is not stored affects no rows and does not
     * throw. Open query Flows rerun afterwards because they watch this table.
     */
    public override suspend fun delete(stationId: String, inviteId: String) {
        val _sql: String = "DELETE FROM invite_user_table WHERE station_id = ? AND invite_id = ?"
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, stationId)
                _argIndex = 2
                _stmt.bindText(_argIndex, inviteId)
                // A single step() executes the DELETE, since the statement returns no rows to
                // iterate.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every invite row for one station and leaves other stations' rows untouched.
     */
    public override suspend fun delete(stationId: String) {
        val _sql: String = "DELETE FROM invite_user_table WHERE station_id = ?"
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, stationId)
                // As with the single-invite delete, one step() runs the statement, and a station
                // with no rows simply deletes nothing.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Clears invite_user_table for all stations at once, inside a writable transaction.
     */
    public override suspend fun deleteAll() {
        val _sql: String = "DELETE FROM invite_user_table"
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // With no parameters to bind, the statement is executed straight away.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * The converter list is empty because every column maps directly to text or integer.
     */
    public companion object {
        @get:Suppress(names = ["UNCHECKED_CAST"])
        public val requiredConverters: List<KClass<*>>
            get() {
                return emptyList()
            }
    }
}

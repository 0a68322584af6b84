/*
 * Implements BeeStationDAO with explicit SQL against bee_station_table, mapping each of its
 * fifteen columns to and from BeeStationEntity. Writes go either through the insert adapter built
 * in init or through a plain DELETE statement. performSuspending runs each of those writes as a
 * writable transaction on the given RoomDatabase. Reads are wrapped in createFlow, which runs the
 * query block again whenever bee_station_table is reported changed, so a write made through
 * insert, delete or deleteAll reaches every open get or getAll flow. The capabilities map is the
 * only field that passes through BeeStationConverters, which the bind path and both read paths
 * share.
 */
package com.zalvono.sylibx.beestation.push.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zalvono.sylibx.beestation.auth.`data`.BeeStationCapabilityInfo
import com.zalvono.sylibx.beestation.push.data.local.converter.BeeStationConverters
import com.zalvono.sylibx.beestation.push.data.local.entity.BeeStationEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:trailing-comma-on-call-site", "ktlint:standard:discouraged-comment-location")
public class BeeStationDAO_Impl(
  __db: RoomDatabase,
) : BeeStationDAO {
  /**
   * Database that every query and write here runs against; it is set once in init from the
   * constructor argument.
   */
  private val __db: RoomDatabase

  /**
   * A single converter instance, used to serialise the capabilities map on insert and to parse it
   * back on every read.
   */
  private val beeStationConverters: BeeStationConverters = BeeStationConverters()

  /**
   * Built once in init and reused by every insert call; it pairs the INSERT OR REPLACE SQL with
   * the per-entity binding below.
   */
  private val __insertAdapterOfBeeStationEntity: EntityInsertAdapter<BeeStationEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfBeeStationEntity = object : EntityInsertAdapter<BeeStationEntity>() {
      // With OR REPLACE, a row that breaks a primary key or unique constraint first deletes the
      // clashing row and is then inserted, so re-inserting a station overwrites it instead of
      // failing. The fifteen placeholders match bind indices 1 to 15 by position, so a new column
      // must be added to both lists in the same order.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `bee_station_table` (`station_id`,`quickconnect_id`,`name`,`model`,`owner_name`,`role`,`SN`,`status`,`is_busy`,`build`,`major`,`minor`,`micro`,`nano`,`capabilities_info`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds one entity's fields; SQLite bind indices start at 1, and each nullable field goes
      // through bindNull so a missing value is stored as SQL NULL rather than as text or zero.
      protected override fun bind(statement: SQLiteStatement, entity: BeeStationEntity) {
        // stationID and qcId are non-null properties, so they are bound directly without a null
        // branch.
        statement.bindText(1, entity.stationID)
        statement.bindText(2, entity.qcId)
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpName)
        }
        val _tmpModel: String? = entity.model
        if (_tmpModel == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpModel)
        }
        val _tmpOwner: String? = entity.owner
        if (_tmpOwner == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpOwner)
        }
        val _tmpRole: String? = entity.role
        if (_tmpRole == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRole)
        }
        val _tmpSn: String? = entity.sn
        if (_tmpSn == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSn)
        }
        val _tmpStatus: String? = entity.status
        if (_tmpStatus == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpStatus)
        }
        // SQLite has no boolean type, so isBusy is stored as 1 for true and 0 for false; the read
        // paths turn any nonzero value back into true.
        val _tmp: Int = if (entity.isBusy) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmpBuild: Long? = entity.build
        if (_tmpBuild == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpBuild)
        }
        // The Int version parts are widened with toLong for bindLong, while build is already a
        // Long and is bound unchanged.
        val _tmpMajor: Int? = entity.major
        if (_tmpMajor == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpMajor.toLong())
        }
        val _tmpMinor: Int? = entity.minor
        if (_tmpMinor == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpMinor.toLong())
        }
        val _tmpMicro: Int? = entity.micro
        if (_tmpMicro == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpMicro.toLong())
        }
        val _tmpNano: Int? = entity.nano
        if (_tmpNano == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpNano.toLong())
        }
        val _tmpCapabilitiesInfo: Map<String, BeeStationCapabilityInfo>? = entity.capabilitiesInfo
        // The map is serialised to a string by BeeStationConverters; when that returns null, the
        // column is stored as NULL.
        val _tmp_1: String? = beeStationConverters.fromCapabilitiesMap(_tmpCapabilitiesInfo)
        if (_tmp_1 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_1)
        }
      }
    }
  }

  /**
   * Binds and steps the insert once per entity inside one writable transaction, so if an exception
   * is thrown partway through, none of the batch is committed.
   */
  public override suspend fun insert(vararg entity: BeeStationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBeeStationEntity.insert(_connection, entity)
  }

  /**
   * Returns a flow that emits the station with this ID, or null when no row matches. It emits
   * again after any change to bee_station_table, including changes to other stations.
   */
  public override fun `get`(stationID: String): Flow<BeeStationEntity?> {
    val _sql: String = "SELECT * FROM bee_station_table WHERE station_id = ?"
    // false runs the query block outside a transaction, and the table name list is what the flow
    // watches for invalidation.
    return createFlow(__db, false, arrayOf("bee_station_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally so it is released even when a column lookup or a read
      // throws.
      try {
        var _argIndex: Int = 1
        // The ID fills the single placeholder, index 1.
        _stmt.bindText(_argIndex, stationID)
        // Column positions are looked up by name once per run and reused for every read below;
        // getColumnIndexOrThrow throws if a name is absent from the result.
        val _columnIndexOfStationID: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfQcId: Int = getColumnIndexOrThrow(_stmt, "quickconnect_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
        val _columnIndexOfOwner: Int = getColumnIndexOrThrow(_stmt, "owner_name")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfSn: Int = getColumnIndexOrThrow(_stmt, "SN")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsBusy: Int = getColumnIndexOrThrow(_stmt, "is_busy")
        val _columnIndexOfBuild: Int = getColumnIndexOrThrow(_stmt, "build")
        val _columnIndexOfMajor: Int = getColumnIndexOrThrow(_stmt, "major")
        val _columnIndexOfMinor: Int = getColumnIndexOrThrow(_stmt, "minor")
        val _columnIndexOfMicro: Int = getColumnIndexOrThrow(_stmt, "micro")
        val _columnIndexOfNano: Int = getColumnIndexOrThrow(_stmt, "nano")
        val _columnIndexOfCapabilitiesInfo: Int = getColumnIndexOrThrow(_stmt, "capabilities_info")
        val _result: BeeStationEntity?
        if (_stmt.step()) {
          val _tmpStationID: String
          _tmpStationID = _stmt.getText(_columnIndexOfStationID)
          val _tmpQcId: String
          _tmpQcId = _stmt.getText(_columnIndexOfQcId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpModel: String?
          if (_stmt.isNull(_columnIndexOfModel)) {
            _tmpModel = null
          } else {
            _tmpModel = _stmt.getText(_columnIndexOfModel)
          }
          val _tmpOwner: String?
          if (_stmt.isNull(_columnIndexOfOwner)) {
            _tmpOwner = null
          } else {
            _tmpOwner = _stmt.getText(_columnIndexOfOwner)
          }
          val _tmpRole: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmpRole = null
          } else {
            _tmpRole = _stmt.getText(_columnIndexOfRole)
          }
          val _tmpSn: String?
          if (_stmt.isNull(_columnIndexOfSn)) {
            _tmpSn = null
          } else {
            _tmpSn = _stmt.getText(_columnIndexOfSn)
          }
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpIsBusy: Boolean
          val _tmp: Int
          // The value is read as a Long, narrowed to Int, then compared with zero: a stored 1
          // gives true and a stored 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsBusy).toInt()
          _tmpIsBusy = _tmp != 0
          val _tmpBuild: Long?
          if (_stmt.isNull(_columnIndexOfBuild)) {
            _tmpBuild = null
          } else {
            _tmpBuild = _stmt.getLong(_columnIndexOfBuild)
          }
          val _tmpMajor: Int?
          if (_stmt.isNull(_columnIndexOfMajor)) {
            _tmpMajor = null
          } else {
            // toInt keeps only the low 32 bits, so a stored 4294967298 would come back as 2;
            // values written through insert come from an Int and fit.
            _tmpMajor = _stmt.getLong(_columnIndexOfMajor).toInt()
          }
          val _tmpMinor: Int?
          if (_stmt.isNull(_columnIndexOfMinor)) {
            _tmpMinor = null
          } else {
            _tmpMinor = _stmt.getLong(_columnIndexOfMinor).toInt()
          }
          val _tmpMicro: Int?
          if (_stmt.isNull(_columnIndexOfMicro)) {
            _tmpMicro = null
          } else {
            _tmpMicro = _stmt.getLong(_columnIndexOfMicro).toInt()
          }
          val _tmpNano: Int?
          if (_stmt.isNull(_columnIndexOfNano)) {
            _tmpNano = null
          } else {
            _tmpNano = _stmt.getLong(_columnIndexOfNano).toInt()
          }
          val _tmpCapabilitiesInfo: Map<String, BeeStationCapabilityInfo>?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCapabilitiesInfo)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCapabilitiesInfo)
          }
          // The converter receives null whenever the column is NULL and decides itself what map,
          // if any, that becomes.
          _tmpCapabilitiesInfo = beeStationConverters.toCapabilitiesMap(_tmp_1)
          _result =
              BeeStationEntity(_tmpStationID,_tmpQcId,_tmpName,_tmpModel,_tmpOwner,_tmpRole,_tmpSn,_tmpStatus,_tmpIsBusy,_tmpBuild,_tmpMajor,_tmpMinor,_tmpMicro,_tmpNano,_tmpCapabilitiesInfo)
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
   * Emits every stored station in no fixed order, since the query has no ORDER BY, and emits an
   * empty list rather than null when the table is empty; like get, it emits again after each
   * change to the table.
   */
  public override fun getAll(): Flow<List<BeeStationEntity>> {
    val _sql: String = "SELECT * FROM bee_station_table"
    return createFlow(__db, false, arrayOf("bee_station_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfStationID: Int = getColumnIndexOrThrow(_stmt, "station_id")
        val _columnIndexOfQcId: Int = getColumnIndexOrThrow(_stmt, "quickconnect_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
        val _columnIndexOfOwner: Int = getColumnIndexOrThrow(_stmt, "owner_name")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfSn: Int = getColumnIndexOrThrow(_stmt, "SN")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsBusy: Int = getColumnIndexOrThrow(_stmt, "is_busy")
        val _columnIndexOfBuild: Int = getColumnIndexOrThrow(_stmt, "build")
        val _columnIndexOfMajor: Int = getColumnIndexOrThrow(_stmt, "major")
        val _columnIndexOfMinor: Int = getColumnIndexOrThrow(_stmt, "minor")
        val _columnIndexOfMicro: Int = getColumnIndexOrThrow(_stmt, "micro")
        val _columnIndexOfNano: Int = getColumnIndexOrThrow(_stmt, "nano")
        val _columnIndexOfCapabilitiesInfo: Int = getColumnIndexOrThrow(_stmt, "capabilities_info")
        // A fresh list is built on each run, so every emission is a separate list.
        val _result: MutableList<BeeStationEntity> = mutableListOf()
        // step advances one row per pass and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: BeeStationEntity
          val _tmpStationID: String
          _tmpStationID = _stmt.getText(_columnIndexOfStationID)
          val _tmpQcId: String
          _tmpQcId = _stmt.getText(_columnIndexOfQcId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpModel: String?
          if (_stmt.isNull(_columnIndexOfModel)) {
            _tmpModel = null
          } else {
            _tmpModel = _stmt.getText(_columnIndexOfModel)
          }
          val _tmpOwner: String?
          if (_stmt.isNull(_columnIndexOfOwner)) {
            _tmpOwner = null
          } else {
            _tmpOwner = _stmt.getText(_columnIndexOfOwner)
          }
          val _tmpRole: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmpRole = null
          } else {
            _tmpRole = _stmt.getText(_columnIndexOfRole)
          }
          val _tmpSn: String?
          if (_stmt.isNull(_columnIndexOfSn)) {
            _tmpSn = null
          } else {
            _tmpSn = _stmt.getText(_columnIndexOfSn)
          }
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpIsBusy: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBusy).toInt()
          _tmpIsBusy = _tmp != 0
          val _tmpBuild: Long?
          if (_stmt.isNull(_columnIndexOfBuild)) {
            _tmpBuild = null
          } else {
            _tmpBuild = _stmt.getLong(_columnIndexOfBuild)
          }
          val _tmpMajor: Int?
          if (_stmt.isNull(_columnIndexOfMajor)) {
            _tmpMajor = null
          } else {
            _tmpMajor = _stmt.getLong(_columnIndexOfMajor).toInt()
          }
          val _tmpMinor: Int?
          if (_stmt.isNull(_columnIndexOfMinor)) {
            _tmpMinor = null
          } else {
            _tmpMinor = _stmt.getLong(_columnIndexOfMinor).toInt()
          }
          val _tmpMicro: Int?
          if (_stmt.isNull(_columnIndexOfMicro)) {
            _tmpMicro = null
          } else {
            _tmpMicro = _stmt.getLong(_columnIndexOfMicro).toInt()
          }
          val _tmpNano: Int?
          if (_stmt.isNull(_columnIndexOfNano)) {
            _tmpNano = null
          } else {
            _tmpNano = _stmt.getLong(_columnIndexOfNano).toInt()
          }
          val _tmpCapabilitiesInfo: Map<String, BeeStationCapabilityInfo>?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCapabilitiesInfo)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCapabilitiesInfo)
          }
          _tmpCapabilitiesInfo = beeStationConverters.toCapabilitiesMap(_tmp_1)
          _item =
              BeeStationEntity(_tmpStationID,_tmpQcId,_tmpName,_tmpModel,_tmpOwner,_tmpRole,_tmpSn,_tmpStatus,_tmpIsBusy,_tmpBuild,_tmpMajor,_tmpMinor,_tmpMicro,_tmpNano,_tmpCapabilitiesInfo)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row with this ID inside a writable transaction; an unknown ID deletes nothing and
   * raises no error.
   */
  public override suspend fun delete(stationID: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM bee_station_table WHERE station_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, stationID)
      // A DELETE returns no rows, so step is called once only to execute it, and its result is not
      // needed.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties bee_station_table with one statement, after which open get flows emit null and getAll
   * flows emit an empty list.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM bee_station_table"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Lists the converters the database must supply to this class; the list is empty because
     * BeeStationConverters is created directly in a field here.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

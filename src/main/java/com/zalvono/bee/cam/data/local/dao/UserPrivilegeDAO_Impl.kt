package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.UserPrivilege

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL"])
public class UserPrivilegeDAO_Impl(
    __db: RoomDatabase,
) : UserPrivilegeDAO {
    private val __db: RoomDatabase

    private val __insertAdapterOfUserPrivilege: EntityInsertAdapter<UserPrivilege>
    init {
        this.__db = __db
        this.__insertAdapterOfUserPrivilege = object : EntityInsertAdapter<UserPrivilege>() {
            protected override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `beecam_user_privilege` (`key`,`user_id`,`station_id`,`is_admin`,`user_priv`,`allow_camera_add_delete`,`allow_camera_edit`,`allow_liveview_snapshot`,`allow_rec_snapshot`,`allow_manual_rec`,`allow_delete_rec`,`allow_lock_rec`,`allow_download_rec`,`allow_playback`,`allow_snapshot_view`,`allow_snapshot_lock`,`allow_snapshot_delete`,`allow_snapshot_download`,`allow_home_mode_switch`,`allow_home_mode_edit`,`allow_home_mode_bind`,`allow_live_cam_pair`,`allow_remove_privacy_mask`,`timezone_tzdb`,`timezone_desc`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: UserPrivilege) {
                statement.bindText(1, entity.key)
                statement.bindText(2, entity.userId)
                statement.bindText(3, entity.stationId)
                val _tmp: Int = (if (entity.isAdmin) 1 else 0)
                statement.bindLong(4, _tmp.toLong())
                statement.bindLong(5, entity.userPriv.toLong())
                val _tmp_1: Int = (if (entity.allowCameraAddDelete) 1 else 0)
                statement.bindLong(6, _tmp_1.toLong())
                val _tmp_2: Int = (if (entity.allowCameraEdit) 1 else 0)
                statement.bindLong(7, _tmp_2.toLong())
                val _tmp_3: Int = (if (entity.allowLiveviewSnapshot) 1 else 0)
                statement.bindLong(8, _tmp_3.toLong())
                val _tmp_4: Int = (if (entity.allowRecSnapshot) 1 else 0)
                statement.bindLong(9, _tmp_4.toLong())
                val _tmp_5: Int = (if (entity.allowManualRec) 1 else 0)
                statement.bindLong(10, _tmp_5.toLong())
                val _tmp_6: Int = (if (entity.allowDeleteRec) 1 else 0)
                statement.bindLong(11, _tmp_6.toLong())
                val _tmp_7: Int = (if (entity.allowLockRec) 1 else 0)
                statement.bindLong(12, _tmp_7.toLong())
                val _tmp_8: Int = (if (entity.allowDownloadRec) 1 else 0)
                statement.bindLong(13, _tmp_8.toLong())
                val _tmp_9: Int = (if (entity.allowPlayback) 1 else 0)
                statement.bindLong(14, _tmp_9.toLong())
                val _tmp_10: Int = (if (entity.allowSnapshotView) 1 else 0)
                statement.bindLong(15, _tmp_10.toLong())
                val _tmp_11: Int = (if (entity.allowSnapshotLock) 1 else 0)
                statement.bindLong(16, _tmp_11.toLong())
                val _tmp_12: Int = (if (entity.allowSnapshotDelete) 1 else 0)
                statement.bindLong(17, _tmp_12.toLong())
                val _tmp_13: Int = (if (entity.allowSnapshotDownload) 1 else 0)
                statement.bindLong(18, _tmp_13.toLong())
                val _tmp_14: Int = (if (entity.allowHomeModeSwitch) 1 else 0)
                statement.bindLong(19, _tmp_14.toLong())
                val _tmp_15: Int = (if (entity.allowHomeModeEdit) 1 else 0)
                statement.bindLong(20, _tmp_15.toLong())
                val _tmp_16: Int = (if (entity.allowHomeModeBind) 1 else 0)
                statement.bindLong(21, _tmp_16.toLong())
                val _tmp_17: Int = (if (entity.allowLiveCamPair) 1 else 0)
                statement.bindLong(22, _tmp_17.toLong())
                val _tmp_18: Int = (if (entity.allowRemovePrivacyMask) 1 else 0)
                statement.bindLong(23, _tmp_18.toLong())
                statement.bindText(24, entity.timezoneTZDB)
                statement.bindText(25, entity.timezoneDesc)
            }
        }
    }

    public override fun insert(entity: UserPrivilege): Long = performBlocking(__db, false,
            true) { _connection ->
        return@performBlocking __insertAdapterOfUserPrivilege.insertAndReturnId(_connection,
                entity)
    }

    public override fun `get`(key: String): Flow<UserPrivilege?> {
        val _sql: String = "SELECT * FROM beecam_user_privilege WHERE key = ?"
        return createFlow(__db, false, arrayOf("beecam_user_privilege")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, key)
                val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "station_id")
                val _columnIndexOfIsAdmin: Int = getColumnIndexOrThrow(_stmt, "is_admin")
                val _columnIndexOfUserPriv: Int = getColumnIndexOrThrow(_stmt, "user_priv")
                val _columnIndexOfAllowCameraAddDelete: Int = getColumnIndexOrThrow(_stmt,
                        "allow_camera_add_delete")
                val _columnIndexOfAllowCameraEdit: Int = getColumnIndexOrThrow(_stmt,
                        "allow_camera_edit")
                val _columnIndexOfAllowLiveviewSnapshot: Int = getColumnIndexOrThrow(_stmt,
                        "allow_liveview_snapshot")
                val _columnIndexOfAllowRecSnapshot: Int = getColumnIndexOrThrow(_stmt,
                        "allow_rec_snapshot")
                val _columnIndexOfAllowManualRec: Int = getColumnIndexOrThrow(_stmt,
                        "allow_manual_rec")
                val _columnIndexOfAllowDeleteRec: Int = getColumnIndexOrThrow(_stmt,
                        "allow_delete_rec")
                val _columnIndexOfAllowLockRec: Int = getColumnIndexOrThrow(_stmt, "allow_lock_rec")
                val _columnIndexOfAllowDownloadRec: Int = getColumnIndexOrThrow(_stmt,
                        "allow_download_rec")
                val _columnIndexOfAllowPlayback: Int = getColumnIndexOrThrow(_stmt, "allow_playback")
                val _columnIndexOfAllowSnapshotView: Int = getColumnIndexOrThrow(_stmt,
                        "allow_snapshot_view")
                val _columnIndexOfAllowSnapshotLock: Int = getColumnIndexOrThrow(_stmt,
                        "allow_snapshot_lock")
                val _columnIndexOfAllowSnapshotDelete: Int = getColumnIndexOrThrow(_stmt,
                        "allow_snapshot_delete")
                val _columnIndexOfAllowSnapshotDownload: Int = getColumnIndexOrThrow(_stmt,
                        "allow_snapshot_download")
                val _columnIndexOfAllowHomeModeSwitch: Int = getColumnIndexOrThrow(_stmt,
                        "allow_home_mode_switch")
                val _columnIndexOfAllowHomeModeEdit: Int = getColumnIndexOrThrow(_stmt,
                        "allow_home_mode_edit")
                val _columnIndexOfAllowHomeModeBind: Int = getColumnIndexOrThrow(_stmt,
                        "allow_home_mode_bind")
                val _columnIndexOfAllowLiveCamPair: Int = getColumnIndexOrThrow(_stmt,
                        "allow_live_cam_pair")
                val _columnIndexOfAllowRemovePrivacyMask: Int = getColumnIndexOrThrow(_stmt,
                        "allow_remove_privacy_mask")
                val _columnIndexOfTimezoneTZDB: Int = getColumnIndexOrThrow(_stmt, "timezone_tzdb")
                val _columnIndexOfTimezoneDesc: Int = getColumnIndexOrThrow(_stmt, "timezone_desc")
                val _result: UserPrivilege?
                if (_stmt.step()) {
                    val _tmpKey: String
                    _tmpKey = _stmt.getText(_columnIndexOfKey)
                    val _tmpUserId: String
                    _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                    val _tmpStationId: String
                    _tmpStationId = _stmt.getText(_columnIndexOfStationId)
                    val _tmpIsAdmin: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsAdmin).toInt()
                    _tmpIsAdmin = _tmp != 0
                    val _tmpUserPriv: Int
                    _tmpUserPriv = _stmt.getLong(_columnIndexOfUserPriv).toInt()
                    val _tmpAllowCameraAddDelete: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfAllowCameraAddDelete).toInt()
                    _tmpAllowCameraAddDelete = _tmp_1 != 0
                    val _tmpAllowCameraEdit: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfAllowCameraEdit).toInt()
                    _tmpAllowCameraEdit = _tmp_2 != 0
                    val _tmpAllowLiveviewSnapshot: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfAllowLiveviewSnapshot).toInt()
                    _tmpAllowLiveviewSnapshot = _tmp_3 != 0
                    val _tmpAllowRecSnapshot: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfAllowRecSnapshot).toInt()
                    _tmpAllowRecSnapshot = _tmp_4 != 0
                    val _tmpAllowManualRec: Boolean
                    val _tmp_5: Int
                    _tmp_5 = _stmt.getLong(_columnIndexOfAllowManualRec).toInt()
                    _tmpAllowManualRec = _tmp_5 != 0
                    val _tmpAllowDeleteRec: Boolean
                    val _tmp_6: Int
                    _tmp_6 = _stmt.getLong(_columnIndexOfAllowDeleteRec).toInt()
                    _tmpAllowDeleteRec = _tmp_6 != 0
                    val _tmpAllowLockRec: Boolean
                    val _tmp_7: Int
                    _tmp_7 = _stmt.getLong(_columnIndexOfAllowLockRec).toInt()
                    _tmpAllowLockRec = _tmp_7 != 0
                    val _tmpAllowDownloadRec: Boolean
                    val _tmp_8: Int
                    _tmp_8 = _stmt.getLong(_columnIndexOfAllowDownloadRec).toInt()
                    _tmpAllowDownloadRec = _tmp_8 != 0
                    val _tmpAllowPlayback: Boolean
                    val _tmp_9: Int
                    _tmp_9 = _stmt.getLong(_columnIndexOfAllowPlayback).toInt()
                    _tmpAllowPlayback = _tmp_9 != 0
                    val _tmpAllowSnapshotView: Boolean
                    val _tmp_10: Int
                    _tmp_10 = _stmt.getLong(_columnIndexOfAllowSnapshotView).toInt()
                    _tmpAllowSnapshotView = _tmp_10 != 0
                    val _tmpAllowSnapshotLock: Boolean
                    val _tmp_11: Int
                    _tmp_11 = _stmt.getLong(_columnIndexOfAllowSnapshotLock).toInt()
                    _tmpAllowSnapshotLock = _tmp_11 != 0
                    val _tmpAllowSnapshotDelete: Boolean
                    val _tmp_12: Int
                    _tmp_12 = _stmt.getLong(_columnIndexOfAllowSnapshotDelete).toInt()
                    _tmpAllowSnapshotDelete = _tmp_12 != 0
                    val _tmpAllowSnapshotDownload: Boolean
                    val _tmp_13: Int
                    _tmp_13 = _stmt.getLong(_columnIndexOfAllowSnapshotDownload).toInt()
                    _tmpAllowSnapshotDownload = _tmp_13 != 0
                    val _tmpAllowHomeModeSwitch: Boolean
                    val _tmp_14: Int
                    _tmp_14 = _stmt.getLong(_columnIndexOfAllowHomeModeSwitch).toInt()
                    _tmpAllowHomeModeSwitch = _tmp_14 != 0
                    val _tmpAllowHomeModeEdit: Boolean
                    val _tmp_15: Int
                    _tmp_15 = _stmt.getLong(_columnIndexOfAllowHomeModeEdit).toInt()
                    _tmpAllowHomeModeEdit = _tmp_15 != 0
                    val _tmpAllowHomeModeBind: Boolean
                    val _tmp_16: Int
                    _tmp_16 = _stmt.getLong(_columnIndexOfAllowHomeModeBind).toInt()
                    _tmpAllowHomeModeBind = _tmp_16 != 0
                    val _tmpAllowLiveCamPair: Boolean
                    val _tmp_17: Int
                    _tmp_17 = _stmt.getLong(_columnIndexOfAllowLiveCamPair).toInt()
                    _tmpAllowLiveCamPair = _tmp_17 != 0
                    val _tmpAllowRemovePrivacyMask: Boolean
                    val _tmp_18: Int
                    _tmp_18 = _stmt.getLong(_columnIndexOfAllowRemovePrivacyMask).toInt()
                    _tmpAllowRemovePrivacyMask = _tmp_18 != 0
                    val _tmpTimezoneTZDB: String
                    _tmpTimezoneTZDB = _stmt.getText(_columnIndexOfTimezoneTZDB)
                    val _tmpTimezoneDesc: String
                    _tmpTimezoneDesc = _stmt.getText(_columnIndexOfTimezoneDesc)
                    _result = UserPrivilege(_tmpKey,_tmpUserId,_tmpStationId,_tmpIsAdmin,_tmpUserPriv,_tmpAllowCameraAddDelete,_tmpAllowCameraEdit,_tmpAllowLiveviewSnapshot,_tmpAllowRecSnapshot,_tmpAllowManualRec,_tmpAllowDeleteRec,_tmpAllowLockRec,_tmpAllowDownloadRec,_tmpAllowPlayback,_tmpAllowSnapshotView,_tmpAllowSnapshotLock,_tmpAllowSnapshotDelete,_tmpAllowSnapshotDownload,_tmpAllowHomeModeSwitch,_tmpAllowHomeModeEdit,_tmpAllowHomeModeBind,_tmpAllowLiveCamPair,_tmpAllowRemovePrivacyMask,_tmpTimezoneTZDB,_tmpTimezoneDesc)
                } else {
                    _result = null
                }
                return@createFlow _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun delete(key: String) {
        val _sql: String = "DELETE FROM beecam_user_privilege WHERE key = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, key)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun deleteAll() {
        val _sql: String = "DELETE FROM beecam_user_privilege"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}

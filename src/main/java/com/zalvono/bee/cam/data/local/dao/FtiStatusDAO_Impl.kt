package com.zalvono.bee.cam.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalvono.bee.cam.data.local.model.FtiStatusEntity

import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated("androidx.room.RoomProcessor")
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FtiStatusDAO_Impl(
  __db: RoomDatabase,
) : FtiStatusDAO {
  private val __db: RoomDatabase

  private val __insertAdapterOfFtiStatusEntity: EntityInsertAdapter<FtiStatusEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFtiStatusEntity = object : EntityInsertAdapter<FtiStatusEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `fti_status` (`uuid`,`camera_id`,`has_shown_final_result`,`has_shown_failure_in_fw_update_page`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FtiStatusEntity) {
        statement.bindText(1, entity.uuid)
        statement.bindLong(2, entity.cameraId.toLong())
        val _tmp: Int = if (entity.hasShownFinalResult) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.hasShownFailureInFwUpdatePage) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
      }
    }
  }

  public override suspend fun insert(entity: FtiStatusEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFtiStatusEntity.insertAndReturnId(_connection, entity)
    _result
  }

  public override fun getAll(): Flow<List<FtiStatusEntity>> {
    val _sql: String = "SELECT * FROM fti_status"
    return createFlow(__db, false, arrayOf("fti_status")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfCameraId: Int = getColumnIndexOrThrow(_stmt, "camera_id")
        val _columnIndexOfHasShownFinalResult: Int = getColumnIndexOrThrow(_stmt, "has_shown_final_result")
        val _columnIndexOfHasShownFailureInFwUpdatePage: Int = getColumnIndexOrThrow(_stmt, "has_shown_failure_in_fw_update_page")
        val _result: MutableList<FtiStatusEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FtiStatusEntity
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpCameraId: Int
          _tmpCameraId = _stmt.getLong(_columnIndexOfCameraId).toInt()
          val _tmpHasShownFinalResult: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasShownFinalResult).toInt()
          _tmpHasShownFinalResult = _tmp != 0
          val _tmpHasShownFailureInFwUpdatePage: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasShownFailureInFwUpdatePage).toInt()
          _tmpHasShownFailureInFwUpdatePage = _tmp_1 != 0
          _item = FtiStatusEntity(_tmpUuid,_tmpCameraId,_tmpHasShownFinalResult,_tmpHasShownFailureInFwUpdatePage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getByUuid(uuid: String): Flow<FtiStatusEntity?> {
    val _sql: String = "SELECT * FROM fti_status WHERE uuid = ?"
    return createFlow(__db, false, arrayOf("fti_status")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uuid)
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfCameraId: Int = getColumnIndexOrThrow(_stmt, "camera_id")
        val _columnIndexOfHasShownFinalResult: Int = getColumnIndexOrThrow(_stmt, "has_shown_final_result")
        val _columnIndexOfHasShownFailureInFwUpdatePage: Int = getColumnIndexOrThrow(_stmt, "has_shown_failure_in_fw_update_page")
        val _result: FtiStatusEntity?
        if (_stmt.step()) {
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpCameraId: Int
          _tmpCameraId = _stmt.getLong(_columnIndexOfCameraId).toInt()
          val _tmpHasShownFinalResult: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasShownFinalResult).toInt()
          _tmpHasShownFinalResult = _tmp != 0
          val _tmpHasShownFailureInFwUpdatePage: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasShownFailureInFwUpdatePage).toInt()
          _tmpHasShownFailureInFwUpdatePage = _tmp_1 != 0
          _result = FtiStatusEntity(_tmpUuid,_tmpCameraId,_tmpHasShownFinalResult,_tmpHasShownFailureInFwUpdatePage)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getByCameraId(cameraId: Int): Flow<FtiStatusEntity?> {
    val _sql: String = "SELECT * FROM fti_status WHERE camera_id = ?"
    return createFlow(__db, false, arrayOf("fti_status")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, cameraId.toLong())
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfCameraId: Int = getColumnIndexOrThrow(_stmt, "camera_id")
        val _columnIndexOfHasShownFinalResult: Int = getColumnIndexOrThrow(_stmt, "has_shown_final_result")
        val _columnIndexOfHasShownFailureInFwUpdatePage: Int = getColumnIndexOrThrow(_stmt, "has_shown_failure_in_fw_update_page")
        val _result: FtiStatusEntity?
        if (_stmt.step()) {
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpCameraId: Int
          _tmpCameraId = _stmt.getLong(_columnIndexOfCameraId).toInt()
          val _tmpHasShownFinalResult: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasShownFinalResult).toInt()
          _tmpHasShownFinalResult = _tmp != 0
          val _tmpHasShownFailureInFwUpdatePage: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasShownFailureInFwUpdatePage).toInt()
          _tmpHasShownFailureInFwUpdatePage = _tmp_1 != 0
          _result = FtiStatusEntity(_tmpUuid,_tmpCameraId,_tmpHasShownFinalResult,_tmpHasShownFailureInFwUpdatePage)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByUuid(uuid: String) {
    val _sql: String = "DELETE FROM fti_status WHERE uuid = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uuid)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM fti_status"
    return performSuspending(__db, false, true) { _connection ->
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

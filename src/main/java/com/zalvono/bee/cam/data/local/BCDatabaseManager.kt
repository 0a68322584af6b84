/*
 * Keeps one process-wide holder for three Room databases, each stored in its own named file, and
 * hands out their DAOs. init must run before getInstance, which otherwise throws
 * IllegalStateException. Repeated init calls keep the first instance. No database opens at init:
 * each is built the first time one of its DAO accessors is called. The push pairing, push enable
 * status and notification history DAOs come from the push database, the shared key DAO from the
 * encryption database, and all the others from the main database.
 */
package com.zalvono.bee.cam.data.local

import android.content.Context
import androidx.room.Room
import com.zalvono.bee.cam.data.local.dao.CameraListDAO
import com.zalvono.bee.cam.data.local.dao.EncryptionSharedKeyDao
import com.zalvono.bee.cam.data.local.dao.EventOverviewDAO
import com.zalvono.bee.cam.data.local.dao.FtiStatusDAO
import com.zalvono.bee.cam.data.local.dao.NotificationHistoryDAO
import com.zalvono.bee.cam.data.local.dao.PushEnableStatusDAO
import com.zalvono.bee.cam.data.local.dao.PushPairedInfoDAO
import com.zalvono.bee.cam.data.local.dao.QuickViewLastViewedDAO
import com.zalvono.bee.cam.data.local.dao.SnapshotInfoDAO
import com.zalvono.bee.cam.data.local.dao.StationStateDAO
import com.zalvono.bee.cam.data.local.dao.SystemLoadAvgStatusDAO
import com.zalvono.bee.cam.data.local.dao.UserPrivilegeDAO
import com.zalvono.bee.cam.data.local.dao.UserStorageDAO
import com.zalvono.bee.cam.data.local.database.BCDatabase
import com.zalvono.bee.cam.data.local.database.EncryptionDatabase
import com.zalvono.bee.cam.data.local.database.PushDatabase

/**
 * The constructor is private, so instances come only from init, which passes the application
 * context; the manager therefore never holds the component that first called init.
 */
class BCDatabaseManager private constructor(private val context: Context) {

  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls still build only one database
   * object.
   */
  private val database: BCDatabase by lazy {
    Room.databaseBuilder(context, BCDatabase::class.java, DATABASE_NAME)
      .build()
  }

  private val pushDatabase: PushDatabase by lazy {
    Room.databaseBuilder(context, PushDatabase::class.java, "bc-push-database")
      .build()
  }

  private val encryptionDatabase: EncryptionDatabase by lazy {
    Room.databaseBuilder(context, EncryptionDatabase::class.java, "encryption-database")
      .build()
  }

  fun pushPairedInfoDao(): PushPairedInfoDAO {
    return pushDatabase.pushPairedInfoDao()
  }

  fun pushEnableStatusDao(): PushEnableStatusDAO {
    return pushDatabase.pushEnableStatusDao()
  }

  fun notificationHistoryDAO(): NotificationHistoryDAO {
    return pushDatabase.notificationHistoryDAO()
  }

  fun systemLoadAvgStatusDao(): SystemLoadAvgStatusDAO {
    return database.systemLoadAvgStatusDao()
  }

  fun userPrivilegeDao(): UserPrivilegeDAO {
    return database.userPrivilegeDao()
  }

  fun userStorageDao(): UserStorageDAO {
    return database.userStorageDao()
  }

  fun encryptionSharedKeyDao(): EncryptionSharedKeyDao {
    return encryptionDatabase.encryptionSharedKeyDao()
  }

  fun snapshotInfoDao(): SnapshotInfoDAO {
    return database.snapshotInfoDao()
  }

  fun cameraListDao(): CameraListDAO {
    return database.cameraListDao()
  }

  fun ftiStatusDao(): FtiStatusDAO {
    return database.ftiStatusDAO()
  }

  fun quickViewEventDAO(): QuickViewLastViewedDAO {
    return database.quickViewLastViewedDAO()
  }

  fun eventOverviewDAO(): EventOverviewDAO {
    return database.eventOverviewDAO()
  }

  fun stationStateDAO(): StationStateDAO {
    return database.stationStateDAO()
  }

  companion object {
    private const val DATABASE_NAME = "bee-cam-database"

    /**
     * Volatile so that a thread reading a non-null instance outside the lock sees a fully
     * constructed manager.
     */
    @Volatile
    private var instance: BCDatabaseManager? = null

    fun init(context: Context) {
      if (instance == null) {
        // Checked again under the lock because another thread may have set the instance between
        // the first check and entering the block.
        synchronized(this) {
          if (instance == null) {
            instance = BCDatabaseManager(context.applicationContext)
          }
        }
      }
    }

    fun getInstance(): BCDatabaseManager {
      return instance ?: throw IllegalStateException(
        "PushPreferenceManager is not initialized. Call init(context) first."
      )
    }
  }
}

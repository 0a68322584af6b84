/*
 * Declares the main local database as an abstract Room database with one accessor per DAO, nine in
 * all. A concrete subclass provides each DAO, and callers get a DAO here and run its queries
 * through it, such as the storage upserts and lookups of UserStorageDAO.
 */
package com.zalvono.bee.cam.data.local.database

import androidx.room.RoomDatabase

import com.zalvono.bee.cam.data.local.dao.CameraListDAO
import com.zalvono.bee.cam.data.local.dao.EventOverviewDAO
import com.zalvono.bee.cam.data.local.dao.FtiStatusDAO
import com.zalvono.bee.cam.data.local.dao.QuickViewLastViewedDAO
import com.zalvono.bee.cam.data.local.dao.SnapshotInfoDAO
import com.zalvono.bee.cam.data.local.dao.StationStateDAO
import com.zalvono.bee.cam.data.local.dao.SystemLoadAvgStatusDAO
import com.zalvono.bee.cam.data.local.dao.UserPrivilegeDAO
import com.zalvono.bee.cam.data.local.dao.UserStorageDAO

abstract class BCDatabase : RoomDatabase() {
    abstract fun cameraListDao(): CameraListDAO
    abstract fun systemLoadAvgStatusDao(): SystemLoadAvgStatusDAO
    abstract fun quickViewLastViewedDAO(): QuickViewLastViewedDAO
    abstract fun userPrivilegeDao(): UserPrivilegeDAO
    abstract fun ftiStatusDAO(): FtiStatusDAO
    abstract fun stationStateDAO(): StationStateDAO
    abstract fun eventOverviewDAO(): EventOverviewDAO
    abstract fun userStorageDao(): UserStorageDAO
    abstract fun snapshotInfoDao(): SnapshotInfoDAO
}

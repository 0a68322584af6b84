/*
 * Reads and refreshes a stored busy/idle load status for each station, and fetches compatibility
 * info from the station. The status is written from two sources. getStatusFromBSM asks the
 * station's own load API and always overwrites the stored status. getStatusFromCloud builds a
 * snapshot from the cloud station state and stores it only when isNewer says it beats the cached
 * one. getStatus exposes the stored value as a Flow, so observers see updates from both paths.
 * Every remote call takes its connection from BeeCamApiManager and turns a failed reply into its
 * throwable or UnknownReasonException.
 */
package com.zalvono.bee.cam.data.remote

import android.content.Context
import com.zalvono.bee.cam.data.local.BCSystemDataManager
import com.zalvono.bee.cam.data.local.model.SystemLoadAvgStatus
import com.zalvono.bee.cam.data.local.model.SystemLoadAvgStatus.Source
import com.zalvono.bee.cam.data.remote.exception.UnknownReasonException
import com.zalvono.bee.cam.data.remote.model.BCCompatibilityModel
import com.zalvono.bee.cam.data.remote.model.BSCompatibilityModel
import com.zalvono.bee.cam.data.remote.model.SystemLoadAvgModel
import com.zalvono.bee.cam.data.remote.synoapi.BeeAdminCenterSystem
import com.zalvono.bee.cam.data.remote.synoapi.BeeAvailableCompatibility
import com.zalvono.bee.cam.data.remote.synoapi.BeeCamApp
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.data.BeeStationState
import com.zalvono.sylibx.beestation.auth.util.BSAuthException
import com.zalvono.sylibx.synowebapi.Connection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull

class SystemRepository(
  private val context: Context,
  private val beeStationDataManager: BCSystemDataManager,
  private val beeAuthManager: BSAuthManager,
  private val beeCamApiManager: BeeCamApiManager
) {
  fun getStatus(stationId: String): Flow<SystemLoadAvgStatus?> {
    return beeStationDataManager.getSystemLoadAvgStatus(stationId)
  }

  suspend fun getStatusFromBSM(stationId: String): SystemLoadAvgModel {
    val connection = beeCamApiManager.getConnection()
    val operation = BeeAdminCenterSystem.getLoad()

    val result = operation.send(connection)

    if (result.isApiSuccess) {
      // apply runs the store and then returns result.data unchanged. isBusy is true only for
      // loadAvgState BUSY and is stamped with the BeeStation source and the current time.
      return result.data.apply {
        beeStationDataManager.setSystemLoadAvgStatus(
          stationId = stationId,
          isBusy = loadAvgState == SystemLoadAvgModel.LoadAvgState.BUSY,
          source = Source.BeeStation.key,
          createTime = System.currentTimeMillis()
        )
      }
    } else {
      throw result.throwable
        ?: UnknownReasonException()
    }
  }

  @Throws(BSAuthException::class)
  suspend fun getStatusFromCloud(stationId: String): BeeStationState? {
    // Without a station state nothing is written and null is returned. BSAuthException is declared
    // on the method for callers to handle.
    val state = beeAuthManager.getStationState() ?: return null
    val cache = beeStationDataManager.getSystemLoadAvgStatus(stationId).firstOrNull()

    // key and stationId here come from the cloud state's beeStationId, while the write below uses
    // the stationId argument. temp supplies only the compared snapshot and the isBusy, source and
    // createTime values.
    val temp = SystemLoadAvgStatus(
      key = SystemLoadAvgStatus.generateKey(state.beeStationId),
      stationId = state.beeStationId,
      isBusy = state.state == BeeStationState.State.BUSY,
      source = Source.BeeCloud.key,
      createTime = System.currentTimeMillis()
    )

    // cache is null when nothing is stored yet or the Flow ends without emitting; it is passed to
    // isNewer as is.
    if (temp.isNewer(cache)) {
      beeStationDataManager.setSystemLoadAvgStatus(
        stationId = stationId,
        isBusy = temp.isBusy,
        source = temp.source,
        createTime = temp.createTime
      )
    }

    return state
  }

  suspend fun getBeeCamCompatibility(): BCCompatibilityModel {
    val connection = beeCamApiManager.getConnection()
    val operation = BeeCamApp.info()

    val result = operation.send(connection)

    if (result.isApiSuccess) {
      return result.data
    } else {
      throw result.throwable
        ?: UnknownReasonException()
    }
  }

  suspend fun getBSMCompatibility(): BSCompatibilityModel {
    val connection = beeCamApiManager.getConnection()
    val operation = BeeAvailableCompatibility.getMobileCompatibility()

    val result = operation.send(connection)

    if (result.isApiSuccess) {
      return result.data
    } else {
      throw result.throwable
        ?: UnknownReasonException()
    }
  }
}

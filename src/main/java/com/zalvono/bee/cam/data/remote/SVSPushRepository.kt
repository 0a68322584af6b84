/*
 * Fetches a push registration token from the server over a caller-supplied connection and keeps a
 * local copy keyed by station ID and event category, which callers can observe or delete through
 * the DAO. The remote fetch writes that copy before returning, so a Flow from
 * getRegisterTokenFromCache for the same pair can emit the new token. The two target-ID calls
 * return nothing on success. In every remote call a failed reply becomes an exception: the reply's
 * own throwable when present, otherwise UnknownReasonException.
 */
package com.zalvono.bee.cam.data.remote

import com.zalvono.bee.cam.data.remote.exception.UnknownReasonException
import com.zalvono.bee.cam.data.remote.synoapi.SurveillanceStationNotification
import com.zalvono.bee.cam.data.remote.synoapi.SurveillanceStationNotificationMobileSetting
import com.zalvono.sylibx.beestation.push.data.local.dao.HostTokenDAO
import com.zalvono.sylibx.beestation.push.data.local.entity.HostTokenEntity
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel
import com.zalvono.sylibx.synowebapi.Connection
import kotlinx.coroutines.flow.Flow

class SVSPushRepository(
    private val hostTokenDao: HostTokenDAO
) {
    suspend fun getRegisterTokenFromRemote(connection: Connection, stationId: String, eventCategory: String): HostTokenModel {
        val result = SurveillanceStationNotification.getRegisterToken().send(connection)

        if (result.isApiSuccess) {
            val hostTokenModel = result.data

            // The token is cached only after a successful reply, so a failed request leaves any
            // earlier cached token for this pair untouched.
            saveRegisterTokenToCache(stationId, eventCategory, hostTokenModel)

            return hostTokenModel

        } else {
            throw result.throwable ?: UnknownReasonException()
        }
    }

    internal fun getRegisterTokenFromCache(stationId: String, eventCategory: String): Flow<HostTokenEntity?> {
        return hostTokenDao.get(stationId, eventCategory)
    }

    suspend fun clearRegisterToken(stationId: String, eventCategory: String) {
        hostTokenDao.delete(stationId, eventCategory)
    }

    suspend fun setTargetID(connection: Connection, targetId: Int) {

        val operation = SurveillanceStationNotificationMobileSetting.setTargetID(targetId = targetId)

        val result = operation.send(connection)

        // A successful reply needs no handling here, so the method's only visible effect is
        // throwing on failure.
        if (result.isApiSuccess) {

        } else {
            throw result.throwable ?: UnknownReasonException()
        }
    }

    suspend fun unpairTargetID(connection: Connection, targetId: Int) {

        val operation = SurveillanceStationNotificationMobileSetting.unpairTargetID(targetId = targetId)

        val result = operation.send(connection)

        if (result.isApiSuccess) {

        } else {
            throw result.throwable ?: UnknownReasonException()
        }
    }

    /**
     * The entity ID is built by generateID from the same station and category pair passed in, so
     * every save for one pair produces the same ID.
     */
    private suspend fun saveRegisterTokenToCache(stationId: String, eventCategory: String, hostTokenModel: HostTokenModel) {
        val entity = HostTokenEntity(
            id = HostTokenEntity.generateID(stationID = stationId, eventCategory = eventCategory),
            stationID = stationId,
            eventCategory = eventCategory,
            token = hostTokenModel
        )

        hostTokenDao.insert(entity)
    }
}

package com.zalvono.bee.cam.data.remote

import com.zalvono.bee.cam.data.remote.exception.UnknownReasonException
import com.zalvono.bee.cam.data.remote.model.SDCardModel
import com.zalvono.bee.cam.data.remote.model.SDCardResultModel
import com.zalvono.bee.cam.data.remote.synoapi.BeeCamCamera

/**
 * Each call gets a connection and throws on API failure instead of returning a status flag.
 */
class SDCardRepository(private val beeCamApiManager: BeeCamApiManager) {

    /**
     * Get SD card status for camera
     *
     * @param camId the camera id
     * @return SD card status
     */
    suspend fun getSDCard(camId: Int): SDCardModel {
        val conn = beeCamApiManager.getConnection()
        val webApi = BeeCamCamera.getSDCard(camId)

        val result = webApi.send(conn)
        if (!result.isApiSuccess) {
            // Throws the error carried by the result, or UnknownReasonException when there is
            // none, so a failed call never returns data.
            throw result.throwable ?: UnknownReasonException()
        }
        return result.data
    }

    /**
     * Mount SD card from camera
     *
     * @param camId the camera id
     * @return SD task
     */
    suspend fun mountSDCard(camId: Int): SDCardResultModel {
        val conn = beeCamApiManager.getConnection()
        val webApi = BeeCamCamera.mountSDCard(camId)

        val result = webApi.send(conn)
        if (!result.isApiSuccess) {
            // Same failure rule as getSDCard: the result's own error, else UnknownReasonException.
            throw result.throwable ?: UnknownReasonException()
        }
        return result.data
    }

    /**
     * Umount SD card from camera
     *
     * @param camId the camera id
     * @return SD task
     */
    suspend fun umountSDCard(camId: Int): SDCardResultModel {
        val conn = beeCamApiManager.getConnection()
        val webApi = BeeCamCamera.unMountSDCard(camId)

        val result = webApi.send(conn)
        if (!result.isApiSuccess) {
            throw result.throwable ?: UnknownReasonException()
        }
        return result.data
    }

    /**
     * Format SD card from camera
     *
     * @param camId the camera id
     * @return SD task
     */
    suspend fun formatSDCard(camId: Int): SDCardResultModel {
        val conn = beeCamApiManager.getConnection()
        val webApi = BeeCamCamera.formatSDCard(camId)

        val result = webApi.send(conn)
        if (!result.isApiSuccess) {
            throw result.throwable ?: UnknownReasonException()
        }
        return result.data
    }
}

package com.zalvono.bee.cam.data.remote

import com.zalvono.bee.cam.data.remote.synoapi.BeeCamRecording

class RecordingRepository(private val beeCamApiManager: BeeCamApiManager) {

    /**
     * Delete recordings by recordingIds
     *
     * @param recordingIds recordingIds to be deleted
     * @return true/false delete success/failed
     */
    suspend fun deleteRecordings(recordingIds: List<Int>): Boolean {
        val conn = beeCamApiManager.getConnection()
        val webApi = BeeCamRecording.delete(recordingIds)

        // A failure comes back as false rather than being thrown, so the caller never sees its
        // cause.
        val result = webApi.send(conn)
        return result.isApiSuccess
    }
}

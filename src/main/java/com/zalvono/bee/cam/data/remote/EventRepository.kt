/*
 * Wraps event-related remote calls plus one locally stored tip flag. Each remote method builds a
 * request object from one of the synoapi helpers and sends it over the connection from
 * beeCamApiManager. It then either returns the result's data or throws the result's throwable,
 * falling back to UnknownReasonException when none is attached. Callers pass times in
 * milliseconds, and the methods convert them to seconds before sending. Only the preference
 * methods switch to Dispatchers.IO, while the network methods run in the caller's coroutine
 * context.
 */
package com.zalvono.bee.cam.data.remote

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import com.zalvono.bee.cam.data.local.preference.EventPreference
import com.zalvono.bee.cam.data.remote.exception.UnknownReasonException
import com.zalvono.bee.cam.data.remote.model.EnumIntervalModel
import com.zalvono.bee.cam.data.remote.model.EventListModel
import com.zalvono.bee.cam.data.remote.model.EventOverviewModel
import com.zalvono.bee.cam.data.remote.model.SaveSnapshotResultModel
import com.zalvono.bee.cam.data.remote.synoapi.BeeCamEvent
import com.zalvono.bee.cam.data.remote.synoapi.BeeCamFav
import com.zalvono.bee.cam.data.remote.synoapi.SurveillanceStationDetectionEvent
import com.zalvono.bee.cam.data.remote.synoapi.SurveillanceStationRecording
import com.zalvono.bee.cam.data.remote.synoapi.SurveillanceStationRecordingPicker
import com.zalvono.bee.cam.data.remote.synoapi.SurveillanceStationSnapShot
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EventRepository(
    private val eventPreference: EventPreference,
    private val beeCamApiManager: BeeCamApiManager,
) {

    /**
     * Writes the flag on the IO dispatcher so preference storage is not touched on the caller's
     * thread.
     */
    suspend fun setUnFavoriteEventTipShown() {
        withContext(Dispatchers.IO) {
            eventPreference.setUnFavoriteTipShown()
        }
    }

    /**
     * Reads the same flag that setUnFavoriteEventTipShown writes, also on the IO dispatcher.
     */
    suspend fun isUnFavoriteEventTipShown(): Boolean {
        return withContext(Dispatchers.IO) {
            eventPreference.isUnFavoriteTipShown
        }
    }

    suspend fun getEventList(
        startIndex: Int,
        pageCount: Int,
        cameraIds: List<Int>? = null,
        types: List<BeeCamEvent.Type>? = null,
        kinds: List<BeeCamEvent.Kind>? = null,
        timeMillisRange: LongRange? = null,
        locked: Boolean? = null,
        reverse: Boolean = false
    ): EventListModel {
        // Each range bound is converted separately with integer division, so sub-second parts are
        // dropped. For example, 1500..4999 ms becomes 1..4 seconds. A null range stays null.
        val webApi = BeeCamEvent.list(
            offset = startIndex,
            limit = pageCount,
            types = types,
            kinds = kinds,
            // milliseconds to seconds
            timeSecondsRange = timeMillisRange?.let { LongRange(it.first / 1000, it.last / 1000) },
            locked = locked,
            cameraIds = cameraIds,
            reverse = reverse
        )
        val webApiResult = webApi.send(beeCamApiManager.getConnection())
        if (webApiResult.isApiSuccess) {
            return webApiResult.data
        } else {
            // A failed result without a throwable still fails loudly instead of returning data
            // that may be missing.
            throw webApiResult.throwable ?: UnknownReasonException()
        }
    }

    /**
     * Nothing is sent here. The method builds a complete request URL from the API's connect URL
     * plus every query parameter, for a caller to load directly.
     */
    suspend fun getThumbnailUrl(eventId: String, beeEventType: Int): String {

        val webApi = SurveillanceStationDetectionEvent.getThumbnailUrl(eventId, beeEventType)
        val apiVo = beeCamApiManager.getApiVo(webApi.api, webApi.version)
        val connectUrl = beeCamApiManager.getConnectUrl(apiVo)

        return Uri.parse(connectUrl).buildUpon().apply {
            webApi.getQueries(true).forEach {
                // Each query value is stringified, and appendQueryParameter URL-encodes both the
                // key and the value.
                appendQueryParameter(it.key, it.value.toString())
            }
        }.build().toString()
    }

    /**
     * Returns normally only when the server reports itemStatus 0 and the file exists. Any other
     * status, or a reported missing file, becomes an IllegalStateException.
     */
    suspend fun checkRecordingVideoValid(recordingId: Long, mountId: Int, archId: Int) {
        val webApi = SurveillanceStationRecording.checkEventValid(
            0,
            recordingId,
            mountId,
            archId
        )
        val webApiResult = webApi.send(beeCamApiManager.getConnection())
        if (webApiResult.isApiSuccess) {
            val itemStatus = webApiResult.data.itemStatus
            // When the server omits fileExisted, the file is treated as present, so only
            // itemStatus decides.
            val fileExisted = webApiResult.data.fileExisted ?: true
            if (itemStatus != 0 || !fileExisted) {
                throw IllegalStateException("The recording video is not valid, status: $itemStatus, fileExisted: $fileExisted")
            }
        } else {
            throw webApiResult.throwable ?: UnknownReasonException()
        }
    }

    /**
     * Both bounds of the millisecond range are truncated to seconds, and the query is limited to
     * the single given camera.
     */
    suspend fun getEnumInterval(timeRange: LongRange, cameraId: Int): EnumIntervalModel {
        val webApi = SurveillanceStationRecordingPicker.enumInterval(
            from = timeRange.first / 1000,
            to = timeRange.last / 1000,
            dsId = 0,
            cameraIds = listOf(cameraId),
        )
        val webApiResult = webApi.send(beeCamApiManager.getConnection())
        if (webApiResult.isApiSuccess) {
            return webApiResult.data
        } else {
            throw webApiResult.throwable ?: UnknownReasonException()
        }
    }

    /**
     * Unlike most methods here, this never throws on an API failure. It returns false, and any
     * error detail in the result is discarded.
     */
    suspend fun favoriteEvent(eventId: Long, type: BeeCamEvent.Type): Boolean {
        val pair = Pair(eventId, type)
        val webApi = BeeCamFav.add(listOf(pair))
        return webApi.send(beeCamApiManager.getConnection()).isApiSuccess
    }

    /**
     * Mirrors favoriteEvent: it returns only the success flag.
     */
    suspend fun unFavoriteEvent(eventId: Long, type: BeeCamEvent.Type): Boolean {
        val pair = Pair(eventId, type)
        val webApi = BeeCamFav.delete(listOf(pair))
        return webApi.send(beeCamApiManager.getConnection()).isApiSuccess
    }

    suspend fun saveSnapshot(
        cameraId: Int,
        cameraName: String,
        captureTime: Long,
        snapshotBitmap: Bitmap
    ): SaveSnapshotResultModel {
        val outputStream = ByteArrayOutputStream()
        // JPEG at quality 100 keeps the upload as close to the bitmap as this format allows.
        snapshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val byteArray = outputStream.toByteArray()
        val webApi = SurveillanceStationSnapShot.save(
            cameraId = cameraId,
            cameraName = cameraName,
            imageWidth = snapshotBitmap.width,
            imageHeight = snapshotBitmap.height,
            imageCreatedTimeSecs = captureTime / 1000,
            imageByteSize = byteArray.size,
            imageData = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        )
        val webApiResult = webApi.send(beeCamApiManager.getConnection())
        if (webApiResult.isApiSuccess) {
            return webApiResult.data
        } else {
            throw webApiResult.throwable ?: UnknownReasonException()
        }
    }

    private fun getEventListType() = SurveillanceStationDetectionEvent.Type.PEOPPLE_AND_VEHICLE

    suspend fun getEventOverview(): EventOverviewModel {
        val webApi = BeeCamEvent.overview()
        val webApiResult = webApi.send(beeCamApiManager.getConnection())
        if (webApiResult.isApiSuccess) {
            return webApiResult.data
        } else {
            throw webApiResult.throwable ?: UnknownReasonException()
        }
    }

    /**
     * Returns nothing on success and throws on failure, so callers learn the outcome only through
     * exceptions.
     */
    suspend fun deleteEvents(events: List<Pair<BeeCamEvent.Type, Int>>) {
        val webApi = BeeCamEvent.delete(events)
        val webApiResult = webApi.send(beeCamApiManager.getConnection())
        if (!webApiResult.isApiSuccess) {
            throw webApiResult.throwable ?: UnknownReasonException()
        }
    }

    /**
     * These three getters expose BeeCamEvent's API name, version and overview method name.
     */
    fun getApiName() = BeeCamEvent.apiName

    fun getApiVersion() = BeeCamEvent.apiVersion

    fun getApiMethodOverview() = BeeCamEvent.apiMethodOverview
}

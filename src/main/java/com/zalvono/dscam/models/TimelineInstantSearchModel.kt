/*
 * Timeline data source for an instant search on one camera, holding the search mode and an
 * optional snapshot. The camera's ids are written into the underlying rec model at construction. A
 * thumbnail is then served from the cache or fetched through the recording thumbnail API and
 * cached.
 */
package com.zalvono.dscam.models

import android.graphics.Bitmap
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.webapi.SVSRecordingApiBehavior
import com.zalvono.dscam.webapi.manager.RecordingRangeExportApiManager
import com.zalvono.dscam.webapi.param.recording.RecordingGetThumbnailParam
import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.vos.rec.SVSRecThumbnailListVo
import java.util.Date

/**
 * Generate timeline DataProvider used in instant search.
 */
class TimelineInstantSearchModel(
    val camModel: CamModel,
    startDate: Date,
    stopDate: Date,
    private val instantSearchType: CamEditDefine.InstantSearchType,
    base64Img: String?
) : TimelineActionModel(TimelineRecModel(), startDate, stopDate) {
    private var snapshotCache: Bitmap? = null

    init {
        recModel.apply {
            // A nonzero ownerDsId means a recording server owns the camera, so the id on that
            // server is used; otherwise the id on the host is used.
            camId =
                if (camModel.ownerDsId != 0) {
                    camModel.camIdOnRecServer
                } else {
                    camModel.camIdOnHost
                }
            dsId = camModel.ownerDsId
        }

        // A snapshot supplied as base64 fills the cache up front, so querySnapshot can skip the
        // request.
        base64Img?.run {
            snapshotCache = SVSUtils.decodeBase64ToBitmap(this)
        }
    }

    fun getMode(): CamEditDefine.InstantSearchType {
        return instantSearchType
    }

    override fun getSnapshot(): Bitmap? {
        return snapshotCache
    }

    fun querySnapshot(onCompleteListener: (Bitmap) -> Unit) {
        // A cached bitmap is delivered synchronously, and no request is sent.
        snapshotCache?.apply {
            onCompleteListener.invoke(this)
            return
        }
        RecordingRangeExportApiManager.sendWebApi(
            SVSRecordingApiBehavior.GET_THUMBNAIL,
            RecordingGetThumbnailParam(listOf(this)),
            { basicVO ->
                if (basicVO is SVSRecThumbnailListVo) {
                    // Only the first thumbnail is used. If the reply has another type, holds no
                    // entries or cannot be decoded, the listener is never called.
                    basicVO.data.firstOrNull()?.thumbnail?.run {
                        SVSUtils.decodeBase64ToBitmap(this)?.let { bmp ->
                            snapshotCache = bmp
                            onCompleteListener.invoke(bmp)
                        }
                    }
                }
            }
        )
    }
}

/*
 * Caches recording models by id, and action snapshot bitmaps under a key built from server id,
 * camera id and start time. Both caches are created lazily on first access. Timeline entries find
 * their recording through getRecId, and getSnapshot chooses between the recording's own snapshot
 * and a cached action snapshot. reset empties both caches.
 */
package com.zalvono.svslib.core.manager

import android.graphics.Bitmap
import android.util.SparseArray
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.svslib.core.model.TimelineModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.vos.rec.SVSRecListVo

object RecDataManager {
    private val recMap: SparseArray<RecModel> by lazy { SparseArray() }

    private val actionSnapshotMap: HashMap<String, Bitmap> by lazy { HashMap() }

    fun appendRecordingMap(recModels: Array<RecModel>) {
        // append replaces any entry with the same id, so loading a recording again overwrites it.
        recModels.forEach { model ->
            recMap.append(model.id, model)
        }
    }

    fun appendRecordingMap(vos: Array<SVSRecListVo.SVSRecsVo.SVSRecVo>) {
        vos.forEach { vo ->
            val db = RecModel(vo)
            recMap.append(db.id, db)
        }
    }

    fun reset() {
        recMap.clear()
        actionSnapshotMap.clear()
    }

    fun getRecModel(id: Int): RecModel? {
        return recMap.get(id)
    }

    fun isRecModelExist(id: Int): Boolean {
        return recMap.get(id) != null
    }

    fun delRecItemByTimelineModel(list: List<TimelineModel>) {
        // Ids that are not in the map are ignored by remove.
        list.forEach { recMap.remove(it.getRecId()) }
    }

    fun delRecItemByRecModel(list: List<RecModel>) {
        list.forEach { recMap.remove(it.id) }
    }

    fun putActionSnapshot(timelineModel: TimelineModel, base64: String) {
        val bitmap = SVSUtils.decodeBase64ToBitmap(base64)
        // Nothing is stored when decoding gives null.
        if (bitmap != null) {
            actionSnapshotMap.put(getActionSnapshotKey(timelineModel), bitmap)
        }
    }

    fun putActionSnapshot(timelineModel: TimelineModel, snapshot: Bitmap) {
        actionSnapshotMap.put(getActionSnapshotKey(timelineModel), snapshot)
    }

    fun getSnapshot(timelineModel: TimelineModel): Bitmap? {
        // Returns null when the recording is not cached. Recording timeline entries, and packages
        // without recording thumbnail support, use the model's own snapshot; other entries use the
        // cached action snapshot.
        return getRecModel(timelineModel.getRecId())?.let { model ->
            if (timelineModel is TimelineRecModel || !SVSPkgVersionUtils.isSupportRecordingGetThumbnail) {
                model.snapshot
            } else {
                actionSnapshotMap[getActionSnapshotKey(timelineModel)]
            }
        }
    }

    private fun getActionSnapshotKey(timelineModel: TimelineModel): String {
        return getRecModel(timelineModel.getRecId())?.let { model ->
            val camId = if (model.dsId == 0) model.cameraId else model.camIdOnRecServer
            "${model.dsId}-$camId-${timelineModel.startDate.time}"
        } ?: ""
    }
}

/*
 * Loads recordings, thumbnails and lock or delete actions for a recording list and timeline,
 * keeping the results in RecDataManager and telling registered listeners when data changes. Server
 * list tasks are built by createRecListTask with a camera filter taken from queryCamModelList;
 * their completion callbacks append the non-C2 events to RecDataManager. Probe requests in each
 * direction record whether earlier or later recordings exist and remember their edge dates.
 * getQueryTimeRange uses those dates to widen the range that loadMoreTimelineData asks the
 * timeline controller to fetch. The probe and load-more calls do nothing until adapter and
 * timelineController are set; reset restores the flags to their starting values.
 */
package com.zalvono.dscam.reclist

import android.util.SparseIntArray
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.RecordingRepository
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerRecListAdapter
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.tasks.recording.SrvRecDelTask
import com.zalvono.dscam.tasks.recording.SrvRecGetThumbnailTask
import com.zalvono.dscam.tasks.recording.SrvRecListTask
import com.zalvono.dscam.tasks.recording.SrvRecLockTask
import com.zalvono.dscam.tasks.recording.SrvRecUnlockTask
import com.zalvono.dscam.timeline.TimelineController
import com.zalvono.dscam.timeline.TimelineDataManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.manager.RecDataManager
import com.zalvono.svslib.core.model.TimelineModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslibx.log.SLog
import java.util.Date
import java.util.Vector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * As an object, every field here is one process-wide instance, so the adapter, controller and
 * camera list set by one caller are seen by all others.
 */
object RecController : TagName {
    private val recordingRepository: RecordingRepository = RecordingRepository(BeeCamApiManager)

    /**
     * Listeners are notified in insertion order, and addRecDataListener keeps duplicates out.
     */
    private val recDataListener = arrayListOf<RecDataListener>()

    /**
     * Only the latest list and thumbnail tasks are kept, so that a new request can abort one that
     * is still running.
     */
    private var recListTask: SrvRecListTask? = null
    private var recDelTask: SrvRecDelTask? = null
    private var recGetThumbnailTask: SrvRecGetThumbnailTask? = null

    /**
     * Edge dates found by the last probe in each direction; getQueryTimeRange uses them to reach
     * past its three-day default window.
     */
    private var earlierStartDate: Date? = null
    private var laterStopDate: Date? = null

    var adapter: FloatingPlayerRecListAdapter? = null
    var timelineController: TimelineController? = null
    var queryCamModelList: Vector<CamModel>? = null
    /**
     * Starts true, so loading in the earlier direction is tried until a probe finds nothing; the
     * setter keeps the bottom loading decoration in step with the flag.
     */
    var isEarlierDataExist: Boolean = true
        set(value) {
            field = value
            adapter?.setBottomLoadingItemDecorationVisible(value)
        }
    /**
     * Starts false, so the later direction is only tried after requestHasRecAfterTime finds
     * recordings; the setter drives the top loading decoration.
     */
    var isLaterDataExist: Boolean = false
        set(value) {
            field = value
            adapter?.setTopLoadingItemDecorationVisible(value)
        }

    interface RecDataListener {
        fun onDataSetChanged()
    }

    /**
     * The ordinal is what the list task receives, so LS_ANY passes 0 to setLocked.
     */
    enum class LockStatus {
        LS_ANY,
        LS_UNLOCKED,
        LS_LOCKED
    }

    /**
     * With forceHide both loading decorations are hidden; otherwise each one mirrors its existence
     * flag.
     */
    fun updateLoadingIcon(forceHide: Boolean) {
        if (forceHide) {
            adapter?.setTopLoadingItemDecorationVisible(false)
            adapter?.setBottomLoadingItemDecorationVisible(false)
        } else {
            adapter?.setTopLoadingItemDecorationVisible(isLaterDataExist)
            adapter?.setBottomLoadingItemDecorationVisible(isEarlierDataExist)
        }
    }

    fun addRecDataListener(listener: RecDataListener) {
        if (!recDataListener.contains(listener)) {
            recDataListener.add(listener)
        }
    }

    fun removeRecDataListener(listener: RecDataListener) {
        recDataListener.remove(listener)
    }

    fun loadRecData(startDate: Date, stopDate: Date, onFinishListener: (() -> Unit)?) {
        // A previous load that has not completed is aborted before the new one starts; a finished
        // one is left alone.
        if (recListTask == null || !recListTask!!.isComplete) {
            recListTask?.abort()
        }

        SLog.d(LogCategory.Recordings, "Load snapshot from $startDate to $stopDate")

        val task = createRecListTask(
            startDate,
            stopDate
        )
        // The callback runs even when the response is null: any events are appended without C2
        // recordings, then the caller's callback runs before listeners are notified.
        task.setLegacyOnCompleteListener {

            it?.data?.events?.let { events ->
                RecDataManager.appendRecordingMap(
                    events.filter { !it.isC2Rec }.toTypedArray()
                )
            }

            if (onFinishListener != null) {
                onFinishListener()
            }
            notifyOnDataStateChanged()
        }.execute()
        // Stored so that the next call can abort it if it is still running.
        recListTask = task
    }

    fun requestGetThumbnail(modelList: List<TimelineModel>?) {
        // A null or empty list sends no request and notifies nobody.
        if (modelList == null || modelList.isEmpty()) {
            return
        }

        if (recGetThumbnailTask == null || !recGetThumbnailTask!!.isComplete) {
            recGetThumbnailTask?.abort()
        }

        SLog.d(
            LogCategory.Recordings,
            "Request action thumbnail from ${modelList.last().startDate} to ${modelList.first().startDate}"
        )

        val task = SrvRecGetThumbnailTask(modelList)
        task.setLegacyOnCompleteListener {
            if (it?.data != null) {
                val thumbnailVoList = it.data
                // zip pairs results with models by position and stops at the shorter list; failed
                // entries are skipped.
                for ((thumbnailVo, model) in thumbnailVoList?.zip(modelList) ?: listOf()) {
                    if (!thumbnailVo.success) continue
                    RecDataManager.putActionSnapshot(model, thumbnailVo.thumbnail)
                }
            }
            // Listeners are notified even when no thumbnail data came back.
            notifyOnDataStateChanged()
        }.execute()
        recGetThumbnailTask = task
    }

    /**
     * Acts only in single view while playing recordings, and asks for at most 10 recordings from
     * startDate onward in ascending order.
     */
    fun requestHasRecAfterTime(startDate: Date) {
        adapter ?: return
        timelineController ?: return
        if (!timelineController!!.isSingleViewAndPlayRec()) return

        SLog.d(LogCategory.Recordings, "Request has recording after: $startDate")

        createRecListTask(startDate, null)
            .setLimit(10)
            .setOrderMethod(SrvRecListTask.SQL_ORDER_METHOD.SQL_ORDER_ASC)
            .setLegacyOnCompleteListener {
                val eventArr = it?.data?.events
                if (eventArr == null) {
                    // A null or empty result clears the flag, which also hides the top loading
                    // decoration through its setter.
                    isLaterDataExist = false
                    return@setLegacyOnCompleteListener
                }

                if (eventArr.size == 0) {
                    isLaterDataExist = false
                    return@setLegacyOnCompleteListener
                }

                RecDataManager.appendRecordingMap(eventArr.filter { !it.isC2Rec }.toTypedArray())

                // stopTime is in seconds, so it is multiplied by 1000 for Date; with ascending
                // order the last event is the latest one of the batch.
                val latestRecStopDate = Date(eventArr.last().stopTime * 1000L)
                isLaterDataExist = true
                laterStopDate = latestRecStopDate

                SLog.d(
                    LogCategory.Recordings,
                    "Find ${eventArr.size} recordings, latestRec stopDate: $latestRecStopDate"
                )
            }.execute()
    }

    fun requestHasRecBeforeTime(stopDate: Date){
        requestHasRecBeforeTime(stopDate, null)
    }

    /**
     * Asks for at most 10 recordings up to stopDate in descending order, so the last event is the
     * earliest one of the batch.
     */
    fun requestHasRecBeforeTime(stopDate: Date, listener: (() -> Unit)?) {
        adapter ?: return
        timelineController ?: return
        if (!timelineController!!.isSingleViewAndPlayRec()) return

        SLog.d(LogCategory.Recordings, "Request has recording before: $stopDate")

        createRecListTask(null, stopDate)
            .setLimit(10)
            .setOrderMethod(SrvRecListTask.SQL_ORDER_METHOD.SQL_ORDER_DESC)
            .setLegacyOnCompleteListener {
                val eventArr = it?.data?.events
                // A null response clears the flag and still runs the listener.
                if (eventArr == null) {
                    isEarlierDataExist = false
                    listener?.let { it() }
                    return@setLegacyOnCompleteListener
                }

                // An empty list also clears the flag.
                if (eventArr.size == 0) {
                    isEarlierDataExist = false
                    return@setLegacyOnCompleteListener
                }

                RecDataManager.appendRecordingMap(eventArr.filter { !it.isC2Rec }.toTypedArray())

                // startTime in seconds, times 1000; this date lets the next earlier load reach
                // back to the known recording.
                val earliestRecStartDate = Date(eventArr.last().startTime * 1000L)
                isEarlierDataExist = true
                earlierStartDate = earliestRecStartDate

                SLog.d(
                    LogCategory.Recordings,
                    "Find ${eventArr.size} recordings, earliestRec startDate: $earliestRecStartDate"
                )
                listener?.let { it() }
            }.execute()
    }

    /**
     * Returns true only when a fetch was started; it refuses while a query is running, outside
     * single view playback, or when the current bounds hold no recordings and live view is off.
     */
    fun loadMoreTimelineData(isEarlier: Boolean): Boolean {
        adapter ?: return false
        val controller = timelineController ?: return false

        if (!timelineController!!.isSingleViewAndPlayRec() || timelineController!!.isQuerying.get()) {
            return false
        }

        val oldLeftBound = timelineController!!.leftQueryBoundDate
        val oldRightBound = timelineController!!.rightQueryBoundDate
        val timelineRecList = TimelineDataManager.getInstance().getTimelineRec(queryCamModelList, oldLeftBound, oldRightBound)
        if (timelineRecList.size == 0 && !timelineController!!.isLiveView) {
            return false
        }

        // The range grows from the left bound when going earlier, and from the right bound
        // otherwise.
        val (timeRangeStart, timeRangeStop) = getQueryTimeRange(
            isEarlier, if (isEarlier) oldLeftBound else oldRightBound
        )
        if (timeRangeStart == null || timeRangeStop == null) {
            return false
        }

        SLog.d(LogCategory.Recordings, "Load more TimelineData, from $timeRangeStart to $timeRangeStop")
        // Polling stops before the fetch and resumes in its completion callback through the
        // captured controller.
        timelineController!!.stopPollingLiveData()
        timelineController!!.fetchTimelineData(timeRangeStart, timeRangeStop, isEarlier, {
            controller.pollingLiveData()
        })
        return true
    }

    /**
     * Clears cached recordings and restores the flags and edge dates to their starting values, so
     * the earlier direction is tried again and the later one is not.
     */
    fun reset() {
        RecDataManager.reset()
        isEarlierDataExist = true
        isLaterDataExist = false
        earlierStartDate = null
        laterStopDate = null
    }

    /**
     * Sends the lock or unlock request, then updates the local status right away and notifies
     * listeners without waiting for the server result.
     */
    fun doLockUnlock(blLock: Boolean, modelList: List<TimelineModel>) {
        val newStatus = (if (blLock) {
            RecDefine.RecStatus.LOCKED
        } else {
            RecDefine.RecStatus.RECORDED
        }).ordinal

        // getSelections casts each model to TimelineRecModel, so every model passed in must be
        // one.
        lockUnlockSelectedRecs(blLock, getSelections(modelList))

        for (model in modelList) {
            RecDataManager.getRecModel(model.getRecId())?.let {
                it.status = newStatus
            }
        }
        notifyOnDataStateChanged()
    }

    /**
     * With a null scope nothing happens; otherwise the local entries are removed before the
     * repository call on the IO dispatcher.
     */
    fun doDelete(
        lifecycleScope: CoroutineScope?,
        modelList: List<TimelineModel>,
        listener: (() -> Unit)? = null
    ) {

        lifecycleScope?.launch(Dispatchers.IO) {
            RecDataManager.delRecItemByTimelineModel(modelList)
            recordingRepository.deleteRecordings(modelList.map { it.getRecId() })

            // The callback and listener notification are switched back to the main dispatcher.
            withContext(Dispatchers.Main) {
                listener?.invoke()
                notifyOnDataStateChanged()
            }

        }
    }

    /**
     * Returns false at once when the download manager is idle; models whose record or file name
     * cannot be found are skipped.
     */
    fun isFileDownloading(modelList: List<TimelineModel>): Boolean {
        if (DownloadManager.getInstance().isIdle()) {
            return false
        }
        for (model in modelList) {
            val recModel = RecDataManager.getRecModel(model.getRecId())
            val fileName = recModel?.let { SynoUtils.getRecModelFileName(recModel) } ?: continue
            if (DownloadManager.getInstance().isFileDownloading(fileName)) return true
        }
        return false
    }

    /**
     * Returns a null pair when the requested direction has no data. Example going earlier from a
     * bound at day 10 noon: a known earlier start at day 5 gives the range day 5 to the bound,
     * while one at day 8 gives day 7 noon, the three-day default.
     */
    private fun getQueryTimeRange(isEarlier: Boolean, queryBound: Date): Pair<Date?, Date?> {
        val timeRangeStart: Date
        val timeRangeStop: Date
        if (isEarlier) {
            if (!isEarlierDataExist) {
                return null to null
            }
            // Reach back at least three days, further if an earlier recording is known
            val defaultStart = Date(queryBound.time - 3 * 24 * 3600 * 1000L)
            val earlierStart = earlierStartDate
            timeRangeStart = if (earlierStart != null && earlierStart.before(defaultStart)) earlierStart else defaultStart
            timeRangeStop = queryBound
        } else {
            if (!isLaterDataExist) {
                return null to null
            }
            timeRangeStart = queryBound
            // Reach forward at least three days, further if a later recording is known
            val defaultStop = Date(queryBound.time + 3 * 24 * 3600 * 1000L)
            val laterStop = laterStopDate
            timeRangeStop = if (laterStop != null && laterStop.after(defaultStop)) laterStop else defaultStop
        }
        return timeRangeStart to timeRangeStop
    }

    /**
     * Builds one JSON-shaped string per model. Example: id 42 with dsId 3 gives
     * {"id":"0:42","dsId":3}; an id that already has a colon is kept as it is.
     */
    private fun getSelections(modelList: List<TimelineModel>): Array<String> {
        val selection = arrayListOf<String>()
        val cameraIdMap = SparseIntArray()
        for (camModel in CameraDataManager.getInstance().getCameraList()) {
            cameraIdMap.append(camModel.id, camModel.ownerDsId)
        }
        for (model in modelList) {
            val recModel = model as TimelineRecModel
            val dsId = recModel.dsId
            var id = recModel.id.toString()

            if (!id.contains(":")) {
                id = "0:$id"
            }
            // id is written as a quoted string and dsId unquoted.
            val s = String.format("{\"id\":\"%1\$s\",\"dsId\":%2\$s}", id, dsId)
            selection.add(s)
        }
        return selection.toTypedArray()
    }

    private fun notifyOnDataStateChanged() {
        for (listener in recDataListener) {
            listener.onDataSetChanged()
        }
    }

    /**
     * A null start or stop date leaves that side of the range open.
     */
    private fun createRecListTask(startDate: Date?, stopDate: Date?): SrvRecListTask {
        val recListTask = SrvRecListTask()
        recListTask.setStartTime(startDate)
        recListTask.setStopTime(stopDate)
        recListTask.setAppendToRecList(false)
        recListTask.setLocked(LockStatus.LS_ANY.ordinal)

        // Only the first camera's ownerDsId picks the source: 0, or an empty list, means LOCAL,
        // anything else means REC_SERVER with that id; all cameras go into the camera list. With a
        // null list no source or camera filter is set.
        queryCamModelList?.let { camModelList ->
            val firstCamModel = if (camModelList.size > 0) {
                camModelList.get(0)
            } else null
            val ownerDsID = firstCamModel?.ownerDsId ?: 0
            recListTask.setEvtSrcType(
                if (ownerDsID == 0) SrvRecListTask.EVT_TYPE.LOCAL
                else SrvRecListTask.EVT_TYPE.REC_SERVER
            ).setEvtSrcId(ownerDsID).setCameraIdList(camModelList)
        }

        return recListTask
    }

    private fun lockUnlockSelectedRecs(blLock: Boolean, strIdList: Array<String>) {
        // An empty selection sends no request.
        if (strIdList.size == 0) {
            return
        }

        val recLockOrUnlockTask = if (blLock) {
            SrvRecLockTask(strIdList)
        } else {
            SrvRecUnlockTask(strIdList)
        }
        // Nothing here handles the task's result; local status is updated separately by
        // doLockUnlock.
        recLockOrUnlockTask.execute()
    }

}

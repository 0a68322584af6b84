/*
 * Keeps one camera's recording and action timeline segments in two concurrent lists and answers
 * range and point queries over them. update replaces the part of the timeline covering a requested
 * window: it drops overlapping recordings, hands the actions to cropActionData, parses new
 * recordings and event-coded actions from the response, then passes both lists to
 * reorganizeActionData. While the camera model is missing or its status is unknown, every getter
 * returns a fresh empty list and every finder returns null, so update then writes to throwaway
 * lists and the stored ones stay untouched.
 */
package com.zalvono.svslib.core.model

import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.define.TimelineDefine
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListVo
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbsTimelineCamModel(val camId: Int): TagName {

    abstract fun getCamModel(): AbsCamModel?

    internal val timelineRecModelList: CopyOnWriteArrayList<TimelineRecModel> = CopyOnWriteArrayList()
    internal val timelineActionModelList: CopyOnWriteArrayList<TimelineActionModel> = CopyOnWriteArrayList()

    /**
     * Returns the live stored list rather than a copy, which is what lets update modify the stored
     * data through this getter.
     */
    fun getTimelineRecModelList(): CopyOnWriteArrayList<TimelineRecModel> {
        if (isStatusUnknown()) {
            return CopyOnWriteArrayList()
        }

        return timelineRecModelList
    }

    fun getTimelineActionModelList(): CopyOnWriteArrayList<TimelineActionModel> {
        if (isStatusUnknown()) {
            return CopyOnWriteArrayList()
        }

        return timelineActionModelList
    }

    // A missing camera model counts as unknown status
    fun isStatusUnknown(): Boolean {
        return getCamModel()?.let { it.status == CamDefine.LegacyCamStatus.UNKNOWN } ?: true
    }

    /**
     * Keeps only segments overlapping start to stop and returns clones, so callers can change the
     * results without touching the stored models.
     */
    fun getTimelineRecModelList(start: Date, stop: Date): List<TimelineRecModel> {
        if (isStatusUnknown()) {
            return ArrayList()
        }

        return getTimelineRecModelList()
            .filter {
                it.isOverlap(start, stop)
            }
            .map { it.clone() }
    }

    fun getTimelineActionModelList(start: Date, stop: Date): List<TimelineActionModel> {
        if (isStatusUnknown()) {
            return ArrayList()
        }

        return getTimelineActionModelList()
            .filter {
                it.isOverlap(start, stop)
            }
            .map { it.clone() }
    }

    fun update(start: Date, stop: Date, vo: SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo) {
        // Overlapping recordings are removed before the new ones are added, so the window's
        // recordings are not stored twice.
        getTimelineRecModelList().removeAll { recModel ->
            recModel.isOverlap(start, stop)
        }

        SVSUtils.cropActionData(start, stop, getTimelineActionModelList())

        val recordingList = parseRec(vo.dsId, vo.event, vo.blG726LE)
        getTimelineRecModelList().addAll(recordingList)
        // Only the recordings parsed from this response are passed in, so new actions attach only
        // to them and never to older stored recordings.
        val newActions = parseAction(start, vo.eventMap, recordingList)
        getTimelineActionModelList().addAll(newActions)

        // Runs after both lists are filled, so it sees old and new entries together.
        SVSUtils.reorganizeActionData(getTimelineRecModelList(), getTimelineActionModelList())
    }

    private fun parseRec(dsId: Int, recordingList: Array<SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo.SVSTimelineDataVo>, isG726LE: Boolean = false): List<TimelineRecModel>{
        val parsedRecordingList: ArrayList<TimelineRecModel> = ArrayList()

        for (rec in recordingList) {
            parsedRecordingList.add(TimelineRecModel(dsId, camId, rec, isG726LE))
        }

        return parsedRecordingList
    }

    // Each event entry holds a duration in 5-second units and a timeline type
    private fun parseAction(start: Date, eventMap: Array<IntArray>, recordingList: List<TimelineRecModel>): List<TimelineActionModel> {
        val actionList = ArrayList<TimelineActionModel>()
        var recModelIdx = 0
        var currentDate: Date = Date(start.time)
        var nextDate: Date = Date(start.time)

        // Example: start 10:00:00 with entries [3, type] then [2, NONE] gives one action spanning
        // 10:00:00 to 10:00:15; the second span, 10:00:15 to 10:00:25, is skipped but still
        // advances currentDate.
        for (event in eventMap) {
            nextDate.time = currentDate.time + event[0]*5000L

            if (event[1] != TimelineDefine.TimelineType.TIMELINE_TYPE_NONE.ordinal) {

                createTimelineActionModel(currentDate, nextDate, recModelIdx, recordingList) { idx, actionModel ->
                    recModelIdx = idx
                    if (actionModel != null) {
                        actionList.add(actionModel)
                    } else {
                        LogUtility.e(
                            tagName,
                            "Action could not find corresponding recording, " +
                                    "action start date: $currentDate; recording start date: ${recordingList.getOrNull(recModelIdx)?.startDate}"
                        )
                    }
                }
            }

            currentDate.time = nextDate.time
        }

        return actionList
    }

    /**
     * Skips recordings that end at or before the action start, then picks a case: an action ending
     * at or before the recording start gives null; one starting earlier is clipped to begin at the
     * recording start (recording 10:00:10 to 10:01:00 with action 10:00:00 to 10:00:15 gives
     * 10:00:10 to 10:00:15); one whose start passes isTarget keeps its own start; anything else
     * gives null. The stop is never clipped, and the callback always receives the advanced index,
     * even with null.
     */
    private fun createTimelineActionModel(
        actionStart: Date,
        actionStop: Date,
        recModelIdx: Int,
        recordingList: List<TimelineRecModel>,
        callback: (Int, TimelineActionModel?)->Unit
    ) {
        var recModelIdx = recModelIdx
        while (recModelIdx < recordingList.size && recordingList[recModelIdx].stopDate.time <= actionStart.time) {
            recModelIdx++
        }

        if (recModelIdx >= recordingList.size) {
            callback(recModelIdx, null)
            return
        }

        val recModel: TimelineRecModel = recordingList[recModelIdx]

        when {
            actionStart.before(recModel.startDate) && !actionStop.after(recModel.startDate) -> {
                callback(recModelIdx, null)
            }
            actionStart.before(recModel.startDate) -> {
                callback(recModelIdx, TimelineActionModel(recModel, recModel.startDate, actionStop))
            }
            recModel.isTarget(false, actionStart) -> {
                callback(recModelIdx, TimelineActionModel(recModel, actionStart, actionStop))
            }
            else -> {
                callback(recModelIdx, null)
            }
        }
    }

    /**
     * Picks the recording list only when the type is exactly TimelineRecModel; any other
     * TimelineModel type gets the action list.
     */
    inline fun <reified ModelType : TimelineModel> getTimelineModelList() : CopyOnWriteArrayList<out TimelineModel> {
        if (ModelType::class == TimelineRecModel::class) {
            return getTimelineRecModelList()
        }

        return getTimelineActionModelList()
    }

    inline fun <reified ModelType : TimelineModel> findTimelineModel(
        isReverse: Boolean,
        targetDate: Date
    ): ModelType? {

        if (isStatusUnknown()) {
            return null
        }

        val timelineModelList: List<TimelineModel> =
            if (ModelType::class == TimelineRecModel::class) getTimelineRecModelList() else getTimelineActionModelList()

        // A forward search returns the first model for which isTarget(false, date) holds, while a
        // reverse search returns the last one for which isTarget(true, date) holds.
        return if (!isReverse) timelineModelList.find {
            it.isTarget(false, targetDate)
        } as ModelType? else timelineModelList.findLast {
            it.isTarget(true, targetDate)
        } as ModelType?
    }

    inline fun <reified ModelType : TimelineModel> findNextTimelineModel(
        isReverse: Boolean,
        targetDate: Date,
        searchEndDate: Date
    ): ModelType? {

        if (isStatusUnknown()) {
            return null
        }

        val timelineModelList: List<TimelineModel> =
            if (ModelType::class == TimelineRecModel::class) getTimelineRecModelList() else getTimelineActionModelList()

        // Forward mode takes the first model starting after targetDate and no later than
        // searchEndDate; reverse mode takes the last model ending before targetDate and no earlier
        // than searchEndDate, so there searchEndDate is the earlier bound.
        return if (!isReverse) timelineModelList.find {
            it.startDate.after(targetDate) && !it.startDate.after(searchEndDate)
        } as ModelType? else timelineModelList.findLast {
            it.stopDate.before(targetDate) && !it.stopDate.before(searchEndDate)
        } as ModelType?
    }
}

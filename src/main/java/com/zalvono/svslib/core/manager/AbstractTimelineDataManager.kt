package com.zalvono.svslib.core.manager

import android.os.AsyncTask
import android.util.SparseArray
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.AbsCamModel
import com.zalvono.svslib.core.model.AbsTimelineCamModel
import com.zalvono.svslib.core.model.LoginModel
import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.util.SVSDateUtils
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListVo
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

abstract class AbstractTimelineDataManager : TagName {

    companion object {
        private const val QUERY_PER_REQUEST = 10
        /**
         * 1000 * 3600 * 24 * 3 = 259,200,000 ms. This is computed in Int but stays well below
         * Int.MAX_VALUE, so it does not overflow before widening to Long.
         */
        private const val TIMELINE_RANGE: Long = 1000 * 3600 * 24 * 3 // 3 days
    }

    enum class QuerySource() {
        CameraFragment,
        FloatingPlayer,
        MultiViewFragment
    }

    // for cameras that cannot query timeline together, query first and put rest of cams here
    protected val remainQueryListMap = HashMap<QuerySource, List<AbsCamModel>>()

    protected val taskMap = HashMap<QuerySource, AsyncTask<*, *, *>>()
    protected val listenerMap =
        HashMap<QuerySource, MutableList<(List<AbsCamModel>, Boolean) -> Unit>>()
    protected val camModelList = SparseArray<AbsTimelineCamModel>()

    fun reset() {
        // Queries are stopped before state is cleared. listenerMap is not cleared, so registered
        // listeners survive a reset.
        stopAllQuery()
        camModelList.clear()
        taskMap.clear()
        remainQueryListMap.clear()
    }


    private fun stopAllQuery() {
        for (querySource in QuerySource.values()) {
            stopQuery(querySource)
        }
    }

    abstract fun stopQuery(source: QuerySource)

    fun updateTodayData(
        source: QuerySource,
        camList: List<AbsCamModel>,
        listener: (List<AbsCamModel>, Boolean) -> Unit
    ) {
        val now = Date()
        // Today's window runs from local midnight to this call's current time.
        updateData(source, camList, getTodayBeginDate(), now, listener)
    }

    fun updateData(
        source: QuerySource,
        camList: List<AbsCamModel>,
        targetDate: Date?,
        listener: (List<AbsCamModel>, Boolean) -> Unit
    ) {
        // The window is targetTime ± 3 days, with the end capped at now. For a target 1 day ago,
        // this gives 4 days ago up to now.
        val targetTime = targetDate?.time ?: System.currentTimeMillis()
        val startDate = Date(targetTime - TIMELINE_RANGE)
        val tmp = Date(targetTime + TIMELINE_RANGE)
        val endDate = if (tmp.after(Date())) {
            Date()
        } else {
            tmp
        }

        updateData(source, camList, startDate, endDate, listener)
    }


    open fun updateData(
        source: QuerySource,
        camList: List<AbsCamModel>,
        startDate: Date,
        stopDate: Date,
        listener: ((List<AbsCamModel>, Boolean) -> Unit)?
    ) {
        // With nothing to query, or playback not allowed, the caller's listener gets camList with
        // true. Registered listeners get an empty list with true, and no request is sent.
        if (camList.isEmpty() || !LoginModel.allowPlayback) {
            listener?.invoke(camList, true)
            listenerMap[source]?.forEach { it.invoke(arrayListOf(), true) }
            return
        }

        // Only one query per source runs at a time. A new call stops the previous one first.
        stopQuery(source)

        val start = SVSDateUtils.alignStartDate(startDate)
        val end = SVSDateUtils.cropToCurrentDate(stopDate)

        var queryList = camList
        // At most QUERY_PER_REQUEST cameras go into one request, and the rest are parked per
        // source. For 25 cameras the first call queries 10 and parks 15. The follow-up call from
        // onQueryComplete queries 10 and parks 5, and the last call queries 5 and clears the
        // entry.
        if (camList.size > QUERY_PER_REQUEST) {
            queryList = ArrayList(camList.subList(0, QUERY_PER_REQUEST))
            remainQueryListMap[source] = ArrayList(camList.subList(QUERY_PER_REQUEST, camList.size))
        } else {
            // The parked remainder is dropped here so onQueryComplete does not chain into a list
            // left over from an earlier call for this source.
            remainQueryListMap.remove(source)
        }

        // If sending throws, the caller's listener gets false. Registered listeners for the source
        // get camList with false.
        try {
            sendQueryTimelineDataApi(true, start, end, queryList, source, listener)
        } catch (e: Exception) {
            listener?.invoke(camList, false)
            listenerMap[source]?.forEach { it.invoke(camList, false) }
        }
    }

    // should call this after querying is completed
    protected fun onQueryComplete(
        result: SVSTimelineListVo,
        startDate: Date,
        stopDate: Date,
        camList: List<AbsCamModel>,
        source: QuerySource,
        listener: ((List<AbsCamModel>, Boolean) -> Unit)?
    ) {
        // Results are parsed before any listener fires, so listeners read models that are already
        // updated.
        parseQueryResult(startDate, stopDate, result)

        listener?.invoke(camList, true)
        listenerMap[source]?.forEach { it.invoke(camList, true) }


        // if there are still remain list, query again
        remainQueryListMap[source]?.let {
            // This re-enters updateData with the parked cameras and the same window. That call
            // stops this source's task, then splits the remainder again, so batches run one after
            // another.
            updateData(source, it, startDate, stopDate, listener)
        }
    }

    protected fun parseQueryResult(
        startDate: Date,
        stopDate: Date,
        result: SVSTimelineListVo
    ) {
        result.data?.cameras?.forEach {
            it.forEach { dataListVo ->
                val camIdOnHost = getCamIdOnHost(dataListVo.dsId, dataListVo.cameraId)
                // -1 from getCamIdOnHost means the entry has no camera on this host, so the entry
                // is skipped.
                if (camIdOnHost != -1) {
                    getTimelineCamModel(camIdOnHost).update(startDate, stopDate, dataListVo)
                }
            }
        }

    }

    fun addOnUpdateDataCompleteListener(
        source: QuerySource,
        listener: (List<AbsCamModel>, Boolean) -> Unit
    ) {
        // Duplicates are rejected by equality. A listener can be removed only with the same
        // instance that was added.
        if (listenerMap[source] != null) {
            if (listenerMap[source]?.contains(listener) == false) {
                listenerMap[source]?.add(listener)
            }
        } else {
            listenerMap[source] = arrayListOf(listener)
        }
    }

    fun removeOnUpdateDataCompleteListener(
        source: QuerySource,
        listener: (List<AbsCamModel>, Boolean) -> Unit
    ): Boolean? {
        // Returns null when no listener was ever added for this source.
        return listenerMap[source]?.remove(listener)
    }

    fun getTimelineRecModelList(
        camList: List<AbsCamModel>,
        startDate: Date,
        stopDate: Date
    ): List<TimelineRecModel> {
        // Per-camera lists are merged and ordered by the models' own natural ordering.
        return camList.map {
            getTimelineCamModel(it.id)
                .getTimelineRecModelList(startDate, stopDate)
        }.flatten().sorted()
    }

    fun getTimelineActionModelList(
        camList: List<AbsCamModel>,
        startDate: Date,
        stopDate: Date
    ): List<TimelineActionModel> {
        return camList.map {
            getTimelineCamModel(it.id)
                .getTimelineActionModelList(startDate, stopDate)
        }.flatten().sorted()
    }

    fun getTodayActionData(model: AbsCamModel): List<TimelineActionModel> {
        return getTimelineActionModelList(listOf(model), getTodayBeginDate(), Date())
    }

    abstract protected fun createTimelineCamModel(camId: Int): AbsTimelineCamModel

    protected fun getTimelineCamModel(camId: Int): AbsTimelineCamModel {
        // Models are created lazily and cached by the id given. A camera's data is shared only
        // when every caller passes the same id for it.
        return camModelList[camId] ?: createTimelineCamModel(camId).apply {
            camModelList.append(camId, this)
        }
    }

    protected abstract fun sendQueryTimelineDataApi(
        isRecording: Boolean,
        startDate: Date,
        stopDate: Date,
        camList: List<AbsCamModel>,
        source: QuerySource,
        listener: ((List<AbsCamModel>, Boolean) -> Unit)?
    )

    /**
     * Midnight in the device's default time zone, taken from Calendar.getInstance().
     */
    private fun getTodayBeginDate(): Date {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    // utility functions

    /**
     * Find rec with camList. For each camera, the first rec that matches the condition is returned
     *
     * @param camList    search target
     * @param isReverse  whether is reverse search
     * @param targetTime pivot
     * @return found rec
     */
    fun findRec(
        camList: List<AbsCamModel>,
        isReverse: Boolean, targetTime: Date
    ): List<TimelineRecModel> = findTimelineModel<TimelineRecModel>(camList, isReverse, targetTime)

    /**
     * Find action with camList. For each camera, the first action that matches the
     * condition is returned
     *
     * @param camList    search target
     * @param isReverse  whether is reverse search
     * @param targetTime pivot
     * @return found action
     */
    fun findAction(
        camList: List<AbsCamModel>,
        isReverse: Boolean, targetTime: Date
    ): List<TimelineActionModel> {
        val list = ArrayList<TimelineActionModel>()
        camList.forEach { model ->
            val camModel = getTimelineCamModel(model.id)

            // Cameras whose status is unknown add nothing, so the result can be shorter than
            // camList. The same rule applies in every find helper.
            if (camModel.isStatusUnknown()) {
                return@forEach
            }

            val recModelList = camModel.timelineActionModelList
            val timelineModel = if (!isReverse) {
                // A forward search takes the first match in list order; a reverse search takes the
                // last match.
                recModelList.find { it.isTarget(false, targetTime) }
            } else {
                recModelList.findLast { it.isTarget(true, targetTime) }
            }
            timelineModel?.let { list.add(it) }
        }
        return list
    }

    /**
     * Find next rec with camList. For each camera, the first rec that matches the condition is returned
     *
     * @param camList       search target
     * @param isReverse     whether is reverse search
     * @param targetTime    pivot
     * @param searchEndDate the end date of searching
     * @return found rec
     */
    fun findNextRec(
        camList: List<AbsCamModel>,
        isReverse: Boolean, targetTime: Date, searchEndDate: Date
    ): List<TimelineRecModel> =
        findNextTimelineModel<TimelineRecModel>(camList, isReverse, targetTime, searchEndDate)

    /**
     * Find next action with camList. For each camera, the first action that matches the
     * condition is returned
     *
     * @param camList       search target
     * @param isReverse     whether is reverse search
     * @param targetTime    pivot
     * @param searchEndDate the end date of searching
     * @return found action
     */
    fun findNextAction(
        camList: List<AbsCamModel>,
        isReverse: Boolean, targetTime: Date, searchEndDate: Date
    ): List<TimelineActionModel> =
        findNextTimelineModel<TimelineActionModel>(camList, isReverse, targetTime, searchEndDate)

    /**
     * Find the date of the next rec
     *
     * @param camList       search target
     * @param isReverse     whether is reverse search
     * @param targetTime    pivot
     * @param searchEndDate the end date of searching
     * @return found date
     */
    fun findNextRecDate(
        camList: List<AbsCamModel>,
        isReverse: Boolean, targetTime: Date, searchEndDate: Date
    ): Date? = findNextTimelineModelDate<TimelineRecModel>(
        camList, isReverse, isReverse, targetTime, searchEndDate
    )

    /**
     * Find the date of the next action
     *
     * @param camList       search target
     * @param isReverse     whether the stop date instead of the start date is returned
     * @param isBackward    whether is backward search
     * @param targetTime    pivot
     * @param searchEndDate the end date of searching
     * @return found date
     */
    fun findNextActionDate(
        camList: List<AbsCamModel>,
        isReverse: Boolean, isBackward: Boolean, targetTime: Date, searchEndDate: Date
    ): Date? = findNextTimelineModelDate<TimelineActionModel>(
        camList, isReverse, isBackward, targetTime, searchEndDate
    )

    private inline fun <reified T : TimelineModel> findTimelineModel(
        camModelList: List<AbsCamModel>,
        isReverse: Boolean, targetTime: Date
    ): List<T> {
        val list = ArrayList<T>()
        camModelList.forEach { model ->
            val camModel = getTimelineCamModel(model.id)

            if (camModel.isStatusUnknown()) {
                return@forEach
            }

            val timelineModel: T?

            val modelList: List<TimelineModel> =
                if (T::class.java == TimelineRecModel::class.java) {
                    camModel.timelineRecModelList
                } else {
                    camModel.timelineActionModelList
                }
            timelineModel = if (!isReverse) {
                modelList.find { it.isTarget(false, targetTime) } as T?
            } else {
                modelList.findLast { it.isTarget(true, targetTime) } as T?
            }
            timelineModel?.let { list.add(it) }
        }
        return list
    }

    private inline fun <reified T : TimelineModel> findNextTimelineModel(
        camModelList: List<AbsCamModel>,
        isReverse: Boolean, st: Date, et: Date
    ): List<T> {
        val list = ArrayList<T>()
        camModelList.forEach { camModel ->
            val camIdOnHost = camModel.camIdOnHost
            // The lookup here is keyed by camIdOnHost, while findTimelineModel and findAction key
            // by model.id.
            val streamModel = getTimelineCamModel(camIdOnHost)

            if (streamModel.isStatusUnknown()) {
                return@forEach
            }

            val timelineModel: T?
            val modelList: List<TimelineModel> =
                if (T::class.java == TimelineRecModel::class.java) {
                    streamModel.timelineRecModelList
                } else {
                    streamModel.timelineActionModelList
                }
            // st is excluded and et is included: a model starting exactly at st is skipped, and
            // one starting exactly at et is kept.
            @Suppress("UNCHECKED_CAST")
            timelineModel = if (!isReverse) {
                // first model starting after st but not after et
                modelList
                    .find { it.startDate.after(st) && !it.startDate.after(et) } as T?

            } else {
                // last model stopping before st but not before et
                modelList
                    .findLast { it.stopDate.before(st) && !it.stopDate.before(et) } as T?

            }
            timelineModel?.let { list.add(it) }
        }

        return list
    }

    private inline fun <reified T : TimelineModel> findNextTimelineModelDate(
        camModelList: List<AbsCamModel>,
        isReverse: Boolean, isBackward: Boolean,targetTime: Date, et: Date
    ): Date? {
        val list = ArrayList<TimelineModel>()
        camModelList.forEach { camModel ->
            val camIdOnHost = camModel.camIdOnHost
            val streamModel = getTimelineCamModel(camIdOnHost)

            if (streamModel.isStatusUnknown()) {
                return@forEach
            }

            val modelList: List<TimelineModel> =
                if (T::class.java == TimelineRecModel::class.java) {
                    streamModel.timelineRecModelList
                } else {
                    streamModel.timelineActionModelList
                }

            (if (!isBackward) {
                // first model starting after targetTime but not after et
                modelList
                    .find { it.startDate.after(targetTime) && !it.startDate.after(et)}

            } else {
                // last model stopping before targetTime but not before et
                modelList
                    .findLast { it.stopDate.before(targetTime) && !it.stopDate.before(et) }

            })?.let { list.add(it) }
        }

        // isReverse picks which date is compared (stopDate or startDate). isBackward keeps the
        // latest one; otherwise the earliest is kept. The seed is the first element, so date is
        // never null inside the loop. It stays null only when no camera had a match.
        var date = if (list.isEmpty()) {
            null
        } else {
            if (isReverse) list[0].stopDate else list[0].startDate
        }
        list.forEach {
            it.run {
                val compareDate = if (isReverse) stopDate else startDate
                if (isBackward) {
                    if (compareDate.after(date)) {
                        date = compareDate
                    }
                } else {
                    if (compareDate.before(date)) {
                        date = compareDate
                    }
                }
            }
        }
        return date
    }

    abstract fun getCamIdOnHost(dsId: Int, camId: Int): Int
}

/*
 * A singleton that drives the time-lapse recording list by holding the current filter, adapter,
 * fragment and listener in its fields and reporting results to one TimeLapseDataListener. A reload
 * (offset 0) runs a chain of requests: app status, then the first list page, then the filtered
 * total, then the task list that fills lapseMap. A load-more (nonzero offset) stops after the list
 * request. Lock, unlock and delete send their requests and then update local models, counts, the
 * fragment and the floating player without waiting for the server. While a delete request is
 * running, load-more calls are held back and replayed when it finishes.
 */
package com.zalvono.dscam.timeLapse

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerListAdapter
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.misc.SVSApp
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.reclist.PlayerRecPageListFragment
import com.zalvono.dscam.tasks.timelapse.SVSTimeLapseListTask
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.svswebapi.SVSAppsStatusVo
import com.zalvono.dscam.vos.svswebapi.timelapse.SVSTimeLapseCountListVo
import com.zalvono.dscam.vos.svswebapi.timelapse.SVSTimeLapseTaskListVo
import com.zalvono.dscam.webapi.SVSGeneralApiBehavior
import com.zalvono.dscam.webapi.SVSTimeLapseApiBehavior
import com.zalvono.dscam.webapi.manager.EmptyParam
import com.zalvono.dscam.webapi.manager.GeneralApiManager
import com.zalvono.dscam.webapi.manager.TimeLapseApiManager
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseCountByCategoryParam
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseDeleteParam
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseListParam
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseLockParam
import com.zalvono.dscam.webapi.param.timelapse.TimeLapseUnlockParam
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.vos.rec.SVSRecListVo
import com.zalvono.svslibx.log.SLog

import java.io.Serializable

object TimeLapseController: TagName, Serializable {
    /**
     * Maps a task id to its lapse name. fetchLapseList rebuilds it on each reload, with -1 as the
     * default entry. buildIntentWithFilterModel looks names up by the filter's lapseId.
     */
    private val lapseMap: HashMap<Int, String> = HashMap()
    private var filterModel: TimeLapseFilterModel = TimeLapseFilterModel()
    /**
     * Holds the last list request so that a new reload can abort it if it has not completed.
     */
    private var timeLapseListTask: SVSTimeLapseListTask? = null
    private val timeLapseApiManager: TimeLapseApiManager = TimeLapseApiManager
    private val generalApiManager: GeneralApiManager = GeneralApiManager
    private var adapter: BaseTimeLapseListAdapter? = null
    private var fragment: BaseTimeLapseFragment<*, *>? = null
    private var timeLapseDataListener: TimeLapseDataListener? = null
    /**
     * Set from the count request. It drops to zero when the app is disabled or the count fails,
     * and delete lowers it locally.
     */
    private var totalTimeLapseCount: Int = 0
    private var isTimeLapseEnabled: Boolean = false
    private val timeLapseEnableStateListeners = ArrayList<(isTimeLapseEnable: Boolean) -> Unit>()
    /**
     * While true, loadData with a nonzero offset sets isLoadMorePending instead of loading, and
     * setDeleting(false) replays that call.
     */
    private var isDeleting: Boolean = false
    private var isLoadMorePending: Boolean = false
    private var notifyPlayerDataDeletedListener: ((deletedModels: List<TimeLapseModel>) -> Unit)? = null

    /**
     * True when the filter differs from its defaults, as judged by
     * TimeLapseFilterModel.isModified.
     */
    val isTimeLapseFiltered: Boolean
        get() = filterModel.isModified()

    fun getLapseMap() = lapseMap

    fun getFragment() = fragment

    fun setFragment(fragment: BaseTimeLapseFragment<*, *>?) { this.fragment = fragment }

    fun getTimeLapseDataListener() = timeLapseDataListener

    fun setTimeLapseDataListener(timeLapseDataListener: TimeLapseDataListener?) {
        this.timeLapseDataListener = timeLapseDataListener
    }

    fun getAdapter() = adapter

    fun setAdapter(adapter: BaseTimeLapseListAdapter?) { this.adapter = adapter }

    fun getFilterModel() = filterModel

    fun setFilterModel(filterModel: TimeLapseFilterModel) { this.filterModel = filterModel }

    fun getTotalTimeLapseCount() = totalTimeLapseCount

    fun setTotalTimeLapseCount(totalTimeLapseCount: Int) { this.totalTimeLapseCount = totalTimeLapseCount }

    fun getNotifyPlayerDataDeletedListener() = notifyPlayerDataDeletedListener

    fun setNotifyPlayerDataDeletedListener(notifyPlayerDataDeletedListener: ((deletedModels: List<TimeLapseModel>) -> Unit)?) {
        this.notifyPlayerDataDeletedListener = notifyPlayerDataDeletedListener
    }

    /**
     * Every registered listener is called on each update, even when the value has not changed.
     */
    private fun setTimeLapseEnabled(isTimeLapseEnabled: Boolean) {
        this.isTimeLapseEnabled = isTimeLapseEnabled
        timeLapseEnableStateListeners.forEach { it(isTimeLapseEnabled) }
    }

    private fun setDeleting(isDeleting: Boolean) {
        this.isDeleting = isDeleting

        // A load-more deferred during a delete runs here, starting at the adapter's current item
        // count. For example, an adapter holding 47 items leads to loadData(47). With no adapter
        // the offset is 0, which gives a full reload.
        if (!isDeleting && isLoadMorePending) {
            isLoadMorePending = false
            val currentCount = adapter?.itemCount ?: 0
            loadData(currentCount)
        }
    }

    fun addTimeLapseEnableStateListener(listener: ((isTimeLapseEnable: Boolean) -> Unit)?) {
        // Null listeners and listeners already registered (by equality) are ignored, so one
        // listener is never called twice per update.
        if (!timeLapseEnableStateListeners.contains(listener) && listener != null) {
            timeLapseEnableStateListeners.add(listener)
        }
    }

    fun removeTimeLapseEnableStateListener(listener: (isTimeLapseEnable: Boolean) -> Unit) = timeLapseEnableStateListeners.remove(listener)

    /**
     *  reset to the initial value, clear select status
     */
    fun clearFilterAndRefresh() {
        // A fresh default model replaces the old one. Selection mode is left and the reload is run
        // only when the fragment is a PageTimeLapseFragment.
        filterModel = TimeLapseFilterModel()

        if (adapter?.isSelectionMode == true) {
            (fragment as? PageTimeLapseFragment)?.leaveSelectionMode()
        }

        (fragment as? PageTimeLapseFragment)?.loadData()
    }

    fun updateFilterModel(data: Intent?, onUpdatedListener: (() -> Unit)? = null) {
        // Fields change, and the listener is called, only when the intent's values differ from the
        // current filter. Missing extras fall back to 0, the default lock filter and -1.
        if (data != null && isFilterModified(data)) {
            filterModel.dateFrom = data.getLongExtra("dateFrom", 0)
            filterModel.dateTo = data.getLongExtra("dateTo", 0)
            filterModel.lockFilter = TimeLapseFilterModel.LockFilter.get(data.getIntExtra("locked", TimeLapseFilterModel.DEFAULT_LOCKED.ordinal))
            filterModel.lapseId = data.getIntExtra("lapseName", -1)
            onUpdatedListener?.invoke()
        }
    }

    /**
     * The object itself is put in as a Serializable extra, which the Serializable supertype
     * allows.
     */
    fun buildIntentWithFilterModel(activity: Context): Intent = Intent(activity, TimeLapseFilterActivity::class.java)
        .putExtra("dateFrom", filterModel.dateFrom)
        .putExtra("dateTo", filterModel.dateTo)
        .putExtra("locked", filterModel.lockFilter)
        .putExtra("lapseName", lapseMap[filterModel.lapseId])
        .putExtra("controller", this)

    fun clearSelectedModel() {
        adapter?.selectedModel = null
    }

    /**
     *  load timelapse record data
     *
     *  @param offset: index of the first record to load, 0 reloads the list
     */
    fun loadData(offset: Int) {
        // Only load-more is deferred during a delete, and the pending flag keeps just one deferred
        // call. A reload with offset 0 always goes ahead.
        if (offset != 0 && isDeleting) {
            isLoadMorePending = true
            return
        }
        // Only a reload aborts a running list request. A load-more leaves it running.
        if (offset == 0 && timeLapseListTask?.isComplete == false) {
            timeLapseListTask?.abort()
        }

        // App status is checked before any list request. The offset is passed on as
        // fetchTimeLapseData's pageSize argument. A failed status call ends with a
        // reload-completed notification.
        generalApiManager.sendWebApi(SVSGeneralApiBehavior.ADDONS_GET_APPS_STATUS, EmptyParam(), { vo ->
            (vo as? SVSAppsStatusVo)?.let { fetchTimeLapseData(it.isEnabled(SVSApp.TimeLapse), offset) }
        }, {
            notifyReloadCompleted()
        }, {})
    }

    /**
     * The lock or unlock request is sent first, and the models are then changed locally without
     * waiting for its result. The default list is the selection of a PageTimeLapseListAdapter, or
     * null when the adapter is of any other type.
     */
    fun doMultiLockUnlock(lock: Boolean, modelList: List<TimeLapseModel>? = getSelectedModelList()) {
        lockUnlockSelectedModel(lock, modelList)

        modelList?.forEach { model ->
            model.archived = lock
            // Locking sets the LOCKED status ordinal and unlocking sets RECORDED, matching the
            // archived flag.
            model.status = if (lock) RecDefine.RecStatus.LOCKED.ordinal else RecDefine.RecStatus.RECORDED.ordinal

            // to update floating player data
            val npv = FloatingPlayerManager.floatingPlayer

            // The floating player's list is redrawn when its current recording is among the
            // changed models, so its lock label stays in step.
            if (npv != null && modelList.contains(npv.recModel)) {
                npv.listFragment?.run {
                    (adapter as FloatingPlayerListAdapter?)?.notifyDataSetChanged()   // to update floating player lock label
                }
            }
        }

        notifyOnDataStateChanged()
    }

    /**
     * Generates Java overloads so that Java callers can leave out either default argument.
     */
    @JvmOverloads
    fun doMultiDelete(modelList: List<TimeLapseModel>? = getSelectedModelList(), listener: () -> Unit = {}) {
        // Locked recordings are left out. If any remaining recording is being downloaded, a hint
        // is shown and nothing is deleted.
        modelList?.filter { !it.isLocked }?.let {
            if (isAnyFileDownloading(it)) {
                hintAbortDownloadCusDownloading()
                return
            }
            // Everything in this lambda runs only when the user confirms the delete dialog.
            SynoUtils.showRecDeleteDialog { _, _ ->

                listener.invoke()

                // The flag is raised before the request is sent and is cleared in the request's
                // last callback, so load-more waits for the delete.
                setDeleting(true)
                timeLapseApiManager.sendWebApi(SVSTimeLapseApiBehavior.RECORDING_DELETE, TimeLapseDeleteParam(it), {}, {}, {
                    setDeleting(false)
                })
                // The total is lowered locally by the number of unlocked models deleted. For
                // example, 5 selected with 2 locked gives 3 deletions, so a total of 20 becomes
                // 17.
                totalTimeLapseCount -= it.count()

                // update timelapse list
                fragment?.deleteItems(it)

                // update timelapse preview grid list
                (fragment as? PageTimeLapseFragment)?.let {
                    // refresh
                    it.adapter.listModel =
                        it.adapter.generateListModel(it.adapter.listModel.toList())
                }

                // check if floatingPlayer data contains deletedModels, if true will playNext
                playNextIfModelDeleted(it)

                timeLapseDataListener?.onReloadCompleted()
                notifyPlayerDataDeletedListener?.invoke(it)

                notifyReloadCompleted()

                notifyOnDataStateChanged()
            }
        }
    }

    private fun hintAbortDownloadCusDownloading() {
        AlertDialog.Builder(SynoUtils.getMainActivity())
            .setTitle(R.string.abort_delete_since_downloading_dialog_title)
            .setMessage(R.string.str_abort_delete_since_downloading)
            .setPositiveButton(android.R.string.ok, null).create().show()
    }

    private fun isAnyFileDownloading(modelList: List<TimeLapseModel>): Boolean {
        // The per-file check is done only when the DownloadManager is not idle. It returns as soon
        // as one file matches.
        if (!DownloadManager.getInstance().isIdle()) {
            modelList.forEach { model ->
                if (DownloadManager.getInstance().isFileDownloading(SynoUtils.getRecModelFileName(model) ?: "")) {
                    return true
                }
            }
        }
        return false
    }

    private fun notifyReloadCompleted() {
        timeLapseDataListener?.onReloadCompleted()
    }

    private fun notifyOnDataStateChanged() {
        timeLapseDataListener?.onDataStateChanged()
    }

    /**
     * Returns null unless the adapter is a PageTimeLapseListAdapter.
     */
    private fun getSelectedModelList(): List<TimeLapseModel>? {
        (adapter as? PageTimeLapseListAdapter)?.let {
            return it.selectedModelList
        }
        return null
    }

    /**
     *  Sends a lock or unlock request for the given recordings.
     *
     *  @param lock: lock or unlock
     */
    private fun lockUnlockSelectedModel(lock: Boolean, idList: List<TimeLapseModel>?) {
        // A null or empty list sends no request, and every callback is a no-op.
        if (idList != null && idList.isNotEmpty()) {
            if (lock)
                timeLapseApiManager.sendWebApi(SVSTimeLapseApiBehavior.RECORDING_LOCK, TimeLapseLockParam(idList), {}, {}, {})
            else
                timeLapseApiManager.sendWebApi(SVSTimeLapseApiBehavior.RECORDING_UNLOCK, TimeLapseUnlockParam(idList), {}, {}, {})
        }
    }

    /**
     * pageSize receives loadData's offset. A value of 0 starts the reload chain, and any other
     * value is a load-more.
     */
    private fun fetchTimeLapseData(isTimeLapseEnabled: Boolean, pageSize: Int) {
        setTimeLapseEnabled(isTimeLapseEnabled)

        if (isTimeLapseEnabled) {
            val task = if (pageSize == 0) {
                // List Task
                timeLapseApiManager.sendWebApi(SVSTimeLapseApiBehavior.RECORDING_LIST, TimeLapseListParam(filterModel, pageSize), { vo ->
                    // on success, fetch the total count of the filtered records
                    if (vo is SVSRecListVo) {
                        fetchTimeLapseCount(vo, isTimeLapseEnabled)
                    }
                }, {
                    // When a first page fails, only reload completion is reported, and
                    // onDataFiltered is not called.
                    notifyReloadCompleted()
                })
            } else {
                // List Task
                timeLapseApiManager.sendWebApi(SVSTimeLapseApiBehavior.RECORDING_LIST, TimeLapseListParam(filterModel, pageSize), { vo ->
                    (vo as? SVSRecListVo)?.let {
                        timeLapseDataListener?.onDataLoadMoreCompleted(isTimeLapseEnabled, it)
                    }
                }, {
                    // A failed load-more reports a null result. The last callback then signals a
                    // data state change.
                    timeLapseDataListener?.onDataLoadMoreCompleted(isTimeLapseEnabled, null)
                }, {
                    notifyOnDataStateChanged()
                })
            }
            // The returned request is cast and kept so that a later reload can abort it.
            timeLapseListTask = task as SVSTimeLapseListTask
        } else {
            // With the app disabled, the count is reset and the listener receives a null result.
            totalTimeLapseCount = 0
            timeLapseDataListener?.onDataFiltered(isTimeLapseEnabled, null)
            notifyReloadCompleted()
        }
    }

    /**
     * # Underlying implementation
     *  1. send count api (To get timelapse clip amount)
     *  2. callback(if failed, set totalTimeLapseCount to be zero and notify with no result)
     */
    private fun fetchTimeLapseCount(timeLapses: SVSRecListVo, isTimeLapseEnabled: Boolean) {
        // On success the listener gets the list at once. It gets the list again after the lapse
        // names load, so onDataFiltered can fire twice for one reload.
        timeLapseApiManager.sendWebApi(SVSTimeLapseApiBehavior.RECORDING_COUNT_BY_CATEGORY, TimeLapseCountByCategoryParam(filterModel), { vo ->
            (vo as? SVSTimeLapseCountListVo)?.let {
                // A missing total in the response is stored as 0.
                totalTimeLapseCount = it.data?.total ?: 0
                timeLapseDataListener?.onDataFiltered(isTimeLapseEnabled, timeLapses)

                // load the lapse names used by the filter
                fetchLapseList(timeLapses, isTimeLapseEnabled)
            }
        }, {
            // On failure the count is reset and the listener gets a null result, so no list is
            // shown.
            totalTimeLapseCount = 0
            timeLapseDataListener?.onDataFiltered(isTimeLapseEnabled, null)
            notifyReloadCompleted()
        }, {})
    }

    /**
     * # Underlying implementation
     *  1. get task list -> for lapse names
     *  2. map each task id to its lapse name
     **/
    private fun fetchLapseList(timeLapses: SVSRecListVo, isTimeLapseEnabled: Boolean) {
        // The map is cleared and its default -1 entry is added before the request, so the default
        // lapse name is present whatever the request returns.
        lapseMap.clear()
        lapseMap[-1] = TimeLapseFilterActivity.DEFAULT_LAPSE_NAME

        timeLapseApiManager.sendWebApi(SVSTimeLapseApiBehavior.TASK_LIST, EmptyParam(), { vo ->
            (vo as? SVSTimeLapseTaskListVo)?.let { taskListVo ->
                if (taskListVo.isSuccess) {
                    taskListVo.data?.task?.let {
                        for (task in it) {
                            // If a task id appears more than once, the last name given for it
                            // replaces earlier ones.
                            lapseMap[task.id] = task.name
                        }
                    }
                }
            }
        }, { e ->
            SLog.e(LogCategory.Timeline, "Fetch lapse list Exception", e)
        }, {
            // This last callback reports the list and reload completion after the map has had the
            // chance to be filled.
            timeLapseDataListener?.onDataFiltered(isTimeLapseEnabled, timeLapses)
            notifyReloadCompleted()
        })
    }

    /**
     * A missing date extra defaults to the current value, so it counts as unchanged. A missing
     * "locked" or "lapseName" extra defaults to its default value instead. For example, a current
     * lapseId of 4 against an intent without "lapseName" compares 4 with -1 and counts as
     * modified.
     */
    private fun isFilterModified(data: Intent) =
            filterModel.dateFrom != data.getLongExtra("dateFrom", filterModel.dateFrom)
            || filterModel.dateTo != data.getLongExtra("dateTo", filterModel.dateTo)
            || filterModel.lockFilter.ordinal != data.getIntExtra("locked", TimeLapseFilterModel.DEFAULT_LOCKED.ordinal)
            || filterModel.lapseId != data.getIntExtra("lapseName", -1)

    /** check if is playing timelapse contains in selectedModels then playNext */
    private fun playNextIfModelDeleted(deletedModels: List<TimeLapseModel>) {
        // The player skips to the next recording only when its list is a PlayerRecPageListFragment
        // and its current recording's id matches one of the deleted models.
        FloatingPlayerManager.floatingPlayer?.let { floatingPlayer ->
            if (floatingPlayer.listFragment is PlayerRecPageListFragment) {
                if (deletedModels.firstOrNull { it.id == floatingPlayer.recModel?.id } != null) {
                    floatingPlayer.playNext()
                }
            }
        }
    }

    /**
     * A reload reports onDataFiltered and then onReloadCompleted. A load-more reports
     * onDataLoadMoreCompleted and then onDataStateChanged. Lock, unlock and delete report
     * onDataStateChanged.
     */
    interface TimeLapseDataListener {
        fun onDataFiltered(isTimeLapseEnabled: Boolean, result: SVSRecListVo?)
        fun onDataLoadMoreCompleted(isTimeLapseEnabled: Boolean, result: SVSRecListVo?)
        fun onDataStateChanged()
        fun onReloadCompleted()
    }
}

/*
 * Connects the snapshot list screen to a shared SnapshotModel. User actions such as load, select,
 * lock, unlock, delete and download are passed to the model. The model's results come back as
 * events on the Otto bus. onActionDone handles them by refreshing the recycler adapter, toggling
 * the fragment's select button, hiding the loading mask, and emitting a snackbar or an error
 * dialog. getInstance lazily builds and registers a shared controller, and release undoes that.
 * The fragment, list view and recycler view are attached from outside through setters, and all
 * three must be present before events are handled.
 */
package com.zalvono.dscam.snapshot

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.squareup.otto.Subscribe
import com.zalvono.bee.cam.data.local.SnapshotDataManager
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.SwipeListSelectionModeInterface
import com.zalvono.dscam.download.OperatingLoadingMask
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.SVSApiErrorInfo
import com.zalvono.dscam.recording.BusProvider
import com.zalvono.dscam.snapshot.model.SnapshotModel
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo
import com.zalvono.dscam.ui.BaseListView
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Selection is held in the model as position sets. mSelectionMode decides whether a tap toggles a
 * selection or opens the viewer.
 */
class SnapshotListViewController(var model: SnapshotModel, var filterModel: SnapshotFilterModel) : SwipeListSelectionModeInterface, TagName {
    companion object {
        private var instance: SnapshotListViewController? = null

        /**
         * Double-checked creation: the outer read skips locking once an instance exists, and the
         * inner check inside synchronized stops two racing callers from both constructing and
         * registering a controller.
         */
        fun getInstance(): SnapshotListViewController =
            instance
                    ?: synchronized(this) {
                        instance ?: SnapshotListViewController(SnapshotModel(), SnapshotFilterModel()).also {
                            instance = it
                            // Registration happens here and not in the constructor, so only the
                            // instance built by getInstance receives bus events through
                            // onActionDone.
                            BusProvider.register(instance)
                        }
                    }
    }

    val selectedSize: Int
        get() = model.selectedPositionSetSize

    val unlockSelectedSize: Int
        get() = model.selectedUnlockPositionSetSize

    /**
     * Locked count is derived rather than stored. For example, 5 selected with 3 unlocked gives 2
     * locked.
     */
    val lockSelectedSize: Int
        get() = selectedSize - unlockSelectedSize

    /**
     * With a SupervisorJob, a failing child such as a database delete does not cancel its
     * siblings. The job is cancelled in release, after which launches in this scope no longer run.
     */
    private val job: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + job)

    // view
    var recyclerView: SnapshotRecyclerView? = null
    private var mFragment: SnapshotFragment? = null
    private var mListView: SnapshotListView? = null

    // flag
    private var mSelectionMode = false
    var isWaitToFilter = false

    // misc
    private var mLoadingMask: OperatingLoadingMask? = null
    private var mAlertDialog: AlertDialog? = null

    /**
     * Tears down the shared controller. It cancels coroutines, clears both models, strips recycler
     * decorations, drops view references and unregisters from the bus. Clearing instance makes the
     * next getInstance build a fresh controller.
     */
    fun release() {
        if (instance != null) {
            synchronized(SnapshotListViewController::class.java) {
                if (instance != null) {
                    job.cancel()

                    resetModel()
                    resetList()

                    BusProvider.unregister(instance)
                    instance = null

                    SLog.d(LogCategory.Snapshots, "Release this controller", null)
                }
            }
        }
    }

    fun setFragment(fragment: SnapshotFragment?) {
        mFragment = fragment
    }

    fun setListView(listView: SnapshotListView?) {
        mListView = listView
    }

    /**
     * Guards event handling and logs which of the list view, recycler view and fragment references
     * is missing.
     */
    private fun checkAllElementsValid(): Boolean {
        if (mListView == null || mFragment == null || recyclerView == null) {
            val formatString = "Some variables are null: listview[%s], recyclerview[%s], fragment[%s]"
            SLog.e(LogCategory.Snapshots, String.format(formatString, mListView == null, recyclerView == null, mFragment == null))
            return false
        }
        return true
    }

    fun updateBottomMenuItemStatus() {
        mFragment?.updateBottomMenuItemStatus(lockSelectedSize, unlockSelectedSize)
    }

    fun updateSelectedTextOnToolbar() {
        mListView?.updateSelectedTextOnToolbar(selectedSize)
    }

    suspend fun showCache(snapshotList: List<SrvSnapshotListVo.SnapshotVo>) {
        model.showCache(snapshotList)
    }

    fun load() {
        // The select button stays disabled during a load and is re-enabled only when
        // LOAD_SUCCEEDED arrives.
        mFragment?.selectBtnEnabled = false
        model.load()
    }

    // Show loading mark in mListView while loading more.
    fun loadMore() {
        // The decoration is hidden again when LOAD_MORE_FINISHED arrives in onActionDone.
        mListView?.setLoadingItemDecorationVisible(true)
        model.loadMore()
    }

    fun resetModel() {
        filterModel.reset()
        with(model) {
            // The pending load is aborted before the reset.
            abortLoad()
            reset()
        }
    }

    fun resetList() {
        recyclerView?.let {
            // Decorations are removed from the last index down to 0, so each removal leaves the
            // indices still to visit unchanged.
            for (i in it.itemDecorationCount - 1 downTo 0) {
                it.removeItemDecorationAt(i)
            }
        }
        recyclerView = null
        mListView = null
    }

    fun isSingleSelectedSnapshotDownloading(): Boolean {
        // Returns false when there is no single selected snapshot.
        return model.singleSelectedVo?.run {
            DownloadManager.getInstance().isSnapshotDownloading(id, fileName)
        } ?: false
    }

    fun hasDownloadingInSelected(): Boolean {
        return model.hasDownloadingInSelected()
    }

    /**
     * Only unlocked selected positions are deleted, so selected locked snapshots remain. The
     * default callback shows the loading mask, which DELETE_FINISHED or DELETE_FAILED later hides.
     * An exception thrown by the callback is logged and swallowed, after the delete has already
     * been requested.
     */
    fun doDelete(func: () -> Unit = { setOperatingLoadingMaskVisible(true) }) {
        val posList = model.selectedUnlockPositionSet.toList()
        deleteInDatabase(posList)
        model.delete(posList)
        try {
            func()
        } catch (e: Exception) {
            SLog.e(LogCategory.Snapshots, "Delete callback failed Exception", e)
            e.printStackTrace()
        }
    }

    fun deleteInDatabase(posList: List<Int>) {
        // Runs on the IO dispatcher inside the controller scope, so release cancels it.
        coroutineScope.launch(Dispatchers.IO) {
            model.getIds(posList).also {
                SnapshotDataManager.getInstance().deleteSnapshots(it)
            }
        }
    }

    /**
     * Emits the download snackbar first. It then queues one download task per selected position
     * that still resolves to a snapshot, skipping positions where model[position] is null, and
     * finally leaves selection mode.
     */
    fun doDownload() {
        BCSnackbarState.tryEmit(BCSnackbarState.Download)
        for (position in model.selectedPositionSet) {
            model[position]?.let {
                DownloadManager.getInstance().addSnapshotTask(it.id, it.fileName)
            }
        }
        leaveSelectionMode()
    }

    fun leaveSelectionMode() {
        // Posting to the UI thread lets callers use this from any thread. It is skipped when the
        // fragment has no activity, because requireActivity would throw.
        mFragment?.let { fragment ->
            if (fragment.activity != null) {
                fragment.requireActivity().runOnUiThread {
                    fragment.leaveSelectionMode()
                }
            }
        }
    }

    fun doLockUnlock(lock: Boolean) {
        // Unlike delete, this uses every selected position, locked or not. The outcome arrives
        // later as LOCK_FINISHED, UNLOCK_FINISHED, LOCK_FAILED or UNLOCK_FAILED.
        val posList = model.selectedPositionSet.toList()
        if (lock) {
            model.lock(posList)
        } else {
            model.unlock(posList)
        }
        mFragment?.leaveSelectionMode()
    }

    fun setAllDataInSelectionMode(inSelectionMode: Boolean) {
        model.setAllInSelectionMode(inSelectionMode)
        notifyDataSetChanged()
    }

    // SwipeListSelectionModeInterface
    override fun onSelectionModeChanged(selectionMode: Boolean) {
        mSelectionMode = selectionMode

        if (selectionMode) {
            updateBottomMenuItemStatus()
        } else {
            // Leaving selection mode clears all selections, which also refreshes the toolbar text,
            // the bottom menu and the adapter.
            setAllDataSelected(false)
        }
        recyclerView?.stopScroll()
    }

    // SwipeListSelectionModeInterface
    override fun selectAll(selectAll: Boolean) {
        setAllDataSelected(selectAll)
    }

    // SwipeListSelectionModeInterface
    override fun toggleSelectAll() {
        // Inverts the model's current select-all state.
        setAllDataSelected(!model.isCurSelectAll)
    }

    fun selectPosition(position: Int) {
        // -1 means no item position, so it is ignored.
        if (-1 == position) return
        if (mSelectionMode) {
            // Views are refreshed only when the model reports that the toggle took effect.
            if (model.toggleSelected(position)) {
                updateAfterSelection()
            }
        } else {
            mFragment?.openSnapshotViewer(position)
        }
    }

    private fun setAllDataSelected(blSelected: Boolean) {
        model.setAllSelected(blSelected)
        updateAfterSelection()
    }

    private fun updateAfterSelection() {
        updateSelectedTextOnToolbar()
        updateBottomMenuItemStatus()
        notifyDataSetChanged()
    }

    /**
     * A long press enters selection mode and selects the pressed item. It is ignored if already in
     * selection mode, if the position is -1, or if the fragment's select button is disabled, as
     * during a load.
     */
    fun longClickToSelect(position: Int) {
        if (mSelectionMode) return
        if (-1 == position) return
        mFragment?.let {
            if (!it.selectBtnEnabled) return
        }
        mFragment?.enterSelectionMode()
        // The item is toggled only if mSelectionMode has become true by this point. Otherwise
        // selectPosition opens the viewer.
        selectPosition(position)
    }

    /**
     * Has no body, so a tap on a day does nothing here.
     */
    fun clickToSelectThatDay(position: Int) {
    }

    fun notifyDataSetChanged() {
        recyclerView?.adapter?.apply {
            notifyDataSetChanged()
        }
    }

    /**
     * Any existing mask is dismissed and dropped only while its activity is still legal. When
     * visible is true, a new mask is built from the fragment's context and shown through
     * delayShow.
     */
    fun setOperatingLoadingMaskVisible(visible: Boolean) {
        SLog.d(LogCategory.Snapshots, "Set operating loading mask visible: $visible", null)

        if (mLoadingMask != null && SVSUtils.getActivity(mLoadingMask?.context) != null
                && SVSUtils.isActivityLegal(SVSUtils.getActivity(mLoadingMask?.context))) {
            mLoadingMask?.dismiss()
            mLoadingMask = null
        }
        if (visible) {
            mLoadingMask = OperatingLoadingMask.createLoadingMask(mFragment?.context).also {
                it?.delayShow()
            }
        }
    }

    /**
     * Otto subscriber for model events. Every event is ignored unless all three views are
     * attached.
     */
    @Subscribe
    fun onActionDone(event: SnapshotModel.Event) {
        if (!checkAllElementsValid()) return
        when (event) {
            is SnapshotModel.Event.LOAD_SUCCEEDED -> {
                notifyDataSetChanged()
                mFragment?.selectBtnEnabled = true
            }
            is SnapshotModel.Event.LOAD_FAILED -> {
                mFragment?.selectBtnEnabled = false
                showErrorDialogIfNeeded()
            }
            is SnapshotModel.Event.LOAD_FINISHED -> mListView?.updatePageView(BaseListView.PAGE_STATE.NORMAL)
            is SnapshotModel.Event.LOAD_MORE_FINISHED -> {
                mListView?.setLoadingItemDecorationVisible(false)
                notifyDataSetChanged()
            }
            is SnapshotModel.Event.LOCK_FINISHED -> {
                BCSnackbarState.tryEmit(BCSnackbarState.SnapshotOperation.Lock(event.count))
                setOperatingLoadingMaskVisible(false)
                notifyDataSetChanged()
            }
            is SnapshotModel.Event.UNLOCK_FINISHED -> {
                BCSnackbarState.tryEmit(BCSnackbarState.SnapshotOperation.Unlock(event.count))
                setOperatingLoadingMaskVisible(false)
                notifyDataSetChanged()
            }
            is SnapshotModel.Event.DELETE_FINISHED -> {
                setOperatingLoadingMaskVisible(false)
                BCSnackbarState.tryEmit(BCSnackbarState.SnapshotOperation.Delete(event.count))
                notifyDataSetChanged()
            }
            is SnapshotModel.Event.LOCK_FAILED, SnapshotModel.Event.UNLOCK_FAILED -> {
                setOperatingLoadingMaskVisible(false)
                showErrorDialogIfNeeded()
            }
            is SnapshotModel.Event.DELETE_FAILED -> {
                setOperatingLoadingMaskVisible(false)
                // A locked-snapshot error code produces a snackbar carrying the event's count. Any
                // other failure falls through to the generic dialog.
                if (event.errorCode != null && event.errorCode == SVSApiErrorInfo.WEBAPI_ERR_SNAPSHOT_LOCKED.errorCode) {
                    BCSnackbarState.tryEmit(BCSnackbarState.SnapshotOperation.DeleteFailedBecauseLocked(event.count))
                } else {
                    // The deletion may be failed by other reasons.
                    showErrorDialogIfNeeded()
                }
            }
            else -> {}
        }
    }

    private fun showErrorDialogIfNeeded() {
        // A dialog still showing in a usable activity blocks a second dialog.
        if (SynoUtils.isMainActivityOnForeground() && (mAlertDialog?.isShowing != true
                        || !SVSUtils.isActivityLegal(SVSUtils.getActivity(mAlertDialog?.context)))) {
            // Only shown while the main activity is in the foreground. Both the OK button and
            // dismissal clear mAlertDialog, so the next failure can open a new dialog.
            mAlertDialog = AlertDialog.Builder(mListView?.context as Context)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(R.string.error_connection_failed)
                    .setPositiveButton(R.string.str_ok) { _: DialogInterface?, _: Int -> mAlertDialog = null }
                    .setOnDismissListener { mAlertDialog = null }
                    .create().also { it.show() }
        }
    }

    /**
     * Returns the list view to its normal page state, and does nothing when no list view is
     * attached.
     */
    fun updatePageViewToNormal() {
        mListView?.updatePageView(BaseListView.PAGE_STATE.NORMAL)
    }
}

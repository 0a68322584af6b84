/*
 * Keeps the snapshot viewer screen in step with the shared snapshot model. A lazily created
 * singleton, registered on the Otto bus, holds the activity's views and menu items and tracks the
 * current snapshot by its index without header entries. setCurPosition is the one path for
 * changing that index: it moves the model's selection, refreshes the title, subtitle and menu,
 * then scrolls the thumbnail and full view lists. Model events arriving through onActionDone
 * toggle a loading mask, show an error dialog, re-check the current index and refresh both lists.
 * The activity must hand over its views through the setters before events take effect, and release
 * drops the singleton and its bus registration.
 */
package com.zalvono.dscam.snapshot

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ActionMenuView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.otto.Subscribe
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.dscam.R
import com.zalvono.dscam.download.OperatingLoadingMask
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.SVSApiErrorInfo
import com.zalvono.dscam.recording.BusProvider
import com.zalvono.dscam.snapshot.model.SnapshotModel.Event
import com.zalvono.dscam.snapshot.model.SnapshotModel.Event.*
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslibx.log.SLog
import java.util.Date
import kotlin.math.max
import kotlin.math.min

class SnapshotViewerController : TagName {
    /**
     * Shared list controller whose model holds the snapshots, header entries and selection flags
     * that this class reads and writes.
     */
    private val mCtrl: SnapshotListViewController = SnapshotListViewController.getInstance()
    /**
     * Set true by setCurPosition before it scrolls the lists; SnapshotViewerScrollListener skips
     * syncing from scroll callbacks while it is true and clears it once scrolling goes idle.
     */
    var isAutoScrolling = false
    /**
     * Index of the current snapshot counted without header entries; -1 means none, which is also
     * what validateCurPos leaves when no snapshot remains.
     */
    private var mCurPos = -1
    val curPosition: Int
        get() = mCurPos
    /**
     * Built from a fresh SrvSnapshotListVo; only its id is written here, by
     * updatePlayerViewerSnapshotId.
     */
    private val mPlayerSnapshotVo: SrvSnapshotListVo.SnapshotVo = SrvSnapshotListVo().SnapshotVo()
    /**
     * UI related resources
     */
    private var mActivity: SnapshotListViewerActivity? = null
    private var mLoadingMask: OperatingLoadingMask? = null
    private var mOverlayLayout: ConstraintLayout? = null
    private var mTitle: TextView? = null
    private var mSubTitle: TextView? = null
    private var mFullViewList: SnapshotViewerFullViewList? = null
    private var mThumbnailViewList: SnapshotViewerThumbnailViewList? = null
    private var mMenuItemDelete: MenuItem? = null
    private var mMenuItemDownload: MenuItem? = null
    private var mMenuItemLock: MenuItem? = null
    private var mMenuItemUnlock: MenuItem? = null
    private var mAlertDialog: AlertDialog? = null

    /**
     * Double-checked under the class lock so only one caller tears down the singleton. It clears
     * the selection (index -1), releases the lists, unregisters from the bus and drops the
     * instance, so the next instance call builds and registers a new controller.
     */
    fun release() {
        if (mInstance != null) {
            synchronized(SnapshotViewerController::class.java) {
                if (mInstance != null) {
                    mCtrl.model.setSingleSelected(-1, false)
                    if (mOverlayLayout != null && mThumbnailViewList != null) {
                        mThumbnailViewList!!.release()
                    }
                    if (mFullViewList != null && mFullViewList != null) {
                        mFullViewList!!.release()
                    }
                    BusProvider.unregister(mInstance)
                    mInstance = null
                    SLog.d(LogCategory.Snapshots, "Release this controller", null)
                }
            }
        }
    }

    fun updatePlayerViewerSnapshotId(snapshotId: Int) {
        mPlayerSnapshotVo.setId(snapshotId)
    }

    fun setActivity(activity: SnapshotListViewerActivity?) {
        mActivity = activity
    }

    fun setOverlayLayout(layout: ConstraintLayout?) {
        mOverlayLayout = layout
    }

    fun setTitleView(view: TextView?) {
        mTitle = view
    }

    fun setSubTitle(view: TextView?) {
        mSubTitle = view
    }

    fun setFullViewList(view: SnapshotViewerFullViewList?) {
        mFullViewList = view
    }

    fun setThumbnailViewList(view: SnapshotViewerThumbnailViewList?) {
        mThumbnailViewList = view
    }

    /**
     * Looks up the four action items once and enables them all; updateBottomMenuItemStatus later
     * narrows them for the current snapshot.
     */
    fun setBottomMenu(menu: ActionMenuView) {
        mMenuItemDelete = menu.menu.findItem(R.id.menu_item_delete)
        mMenuItemDownload = menu.menu.findItem(R.id.menu_item_download)
        mMenuItemLock = menu.menu.findItem(R.id.menu_item_lock)
        mMenuItemUnlock = menu.menu.findItem(R.id.menu_item_unlock)
        SynoUtils.setMenuItemEnabled(mMenuItemDelete, true)
        SynoUtils.setMenuItemEnabled(mMenuItemDownload, true)
        SynoUtils.setMenuItemEnabled(mMenuItemLock, true)
        SynoUtils.setMenuItemEnabled(mMenuItemUnlock, true)
    }

    fun setCurPosition(pos: Int) {
        setCurPosition(pos, false)
    }

    /**
     * Out-of-range indexes are logged and ignored, for example pos 5 when modelSize is 5. The
     * model tracks selection by header-inclusive index, so the old selection is cleared before the
     * new one is set. isAutoScrolling is raised before scrolling so the scroll listener does not
     * feed these programmatic scrolls back in. directScroll picks a jump over a smooth scroll for
     * the thumbnail list.
     */
    @JvmOverloads
    fun setCurPosition(pos: Int,
                       directScroll: Boolean,
                       isScrollOnFullViewList: Boolean = false) {
        if (pos >= modelSize || pos < 0) {
            val s = String.format("Invalid postion [%d] current data size is [%d]",
                    pos, modelSize)
            SLog.d(LogCategory.Snapshots, s, null)
            return
        }

        // switch the selected layout
        mCtrl.model.setSingleSelected(getWithHeaderPosition(curPosition), false)
        mCtrl.model.setSingleSelected(getWithHeaderPosition(pos), true)
        mCurPos = pos
        updateUi()
        isAutoScrolling = true
        if (directScroll) {
            // Jump to the position without animation
            if (mThumbnailViewList != null) {
                mThumbnailViewList!!.scrollToPosition(pos)
            }
        } else {
            if (mThumbnailViewList != null) {
                mThumbnailViewList!!.smoothScrollToPosition(pos)
            }
        }
        // The full view list is only moved when the scroll did not start there
        if (!isScrollOnFullViewList && mFullViewList != null) {
            mFullViewList!!.scrollToPosition(pos)
        }
    }

    /**
     * Title and subtitle come from the snapshot at curPosition; both fall back to an empty string
     * when there is none.
     */
    private fun updateUi() {
        if (mTitle != null) {
            mTitle!!.text = camName
        }
        if (mSubTitle != null) {
            mSubTitle!!.text = dateTime
        }
        updateBottomMenuItemStatus()
    }

    private fun updateList() {
        if (mFullViewList != null) {
            mFullViewList!!.updateList()
        }
        if (mThumbnailViewList != null) {
            mThumbnailViewList!!.updateList()
        }
        updateUi()
    }

    /**
     * Does nothing when no snapshot is at curPosition. The lock item shows for a locked snapshot
     * and the unlock item for an unlocked one. Each action needs its user privilege and a positive
     * id, and delete also needs the snapshot unlocked. Example: a locked snapshot with id 7 and
     * all privileges leaves delete disabled and lock, unlock and download enabled.
     */
    fun updateBottomMenuItemStatus() {
        val snapshotVo = getSnapshotVo(curPosition) ?: return
        val directoryPrivileged = snapshotVo.id > 0
        if (mMenuItemLock != null) {
            mMenuItemLock!!.isVisible = snapshotVo.isLocked
        }
        if (mMenuItemUnlock != null) {
            mMenuItemUnlock!!.isVisible = !snapshotVo.isLocked
        }
        SynoUtils.setMenuItemEnabled(mMenuItemDelete, !snapshotVo.isLocked
                && BCPrivilegeManager.userPrivilege.allowSnapshotDelete && directoryPrivileged)
        SynoUtils.setMenuItemEnabled(mMenuItemLock, BCPrivilegeManager.userPrivilege.allowSnapshotLock && directoryPrivileged)
        SynoUtils.setMenuItemEnabled(mMenuItemUnlock, BCPrivilegeManager.userPrivilege.allowSnapshotLock && directoryPrivileged)
        SynoUtils.setMenuItemEnabled(mMenuItemDownload, BCPrivilegeManager.userPrivilege.allowSnapshotDownload && directoryPrivileged)
    }

    private val camName: String?
        get() = if (getSnapshotVo(curPosition) != null) getSnapshotVo(curPosition)?.camName else ""

    private val dateTime: String
        get() {
            val snapshotVo = getSnapshotVo(curPosition) ?: return ""
            // createdTm is in seconds, so 90 becomes 90,000 ms for both the date text and the
            // HH:mm:ss time.
            val millisecond = snapshotVo.createdTm * 1000.toLong()
            return String.format("%s %s", SynoUtils.getDateText(Date(millisecond)),
                    SynoUtils.convertTimestampToDateFmtString(millisecond, "HH:mm:ss"))
        }

    // While one of the UI elements is missing, returned data and events are ignored.
    private fun checkAllElementsValid(): Boolean {
        // Requires eight references; the full view list and the overlay layout are not part of
        // this check.
        return !(mActivity == null ||
                mTitle == null ||
                mSubTitle == null ||
                mThumbnailViewList == null ||
                mMenuItemDelete == null ||
                mMenuItemDownload == null ||
                mMenuItemLock == null ||
                mMenuItemUnlock == null)
    }

    /**
     * When the current index is out of range, missing or a header, a non-header snapshot is
     * searched for. The search starts at curPosition clamped to [0, modelSize-1], walks forward to
     * the end, then restarts just below the start and walks back. It visits each index once: with
     * modelSize 5 and curPosition 2 it checks 2, 3, 4, 1, 0. With modelSize 0 the loop never runs,
     * mCurPos becomes -1 and false is returned.
     */
    private fun validateCurPos(): Boolean {
        if (curPosition < 0 || curPosition >= modelSize ||
                getSnapshotVo(curPosition) == null ||
                getSnapshotVo(curPosition)!!.isHeader) {
            var success = false
            val maxDistance = min(max(0, curPosition), modelSize - 1)
            var counter = 0
            var diff = 1
            var tempPos = maxDistance
            // Search forward for a non-header item, then backward from the start
            while (counter < modelSize) {
                if (getSnapshotVo(tempPos) != null && !getSnapshotVo(tempPos)!!.isHeader) {
                    success = true
                    break
                }
                if (tempPos == modelSize - 1) {
                    tempPos = maxDistance
                    diff = -1
                }
                tempPos += diff
                counter++
            }
            if (!success) {
                mCurPos = -1
            } else {
                // The one-argument overload scrolls the thumbnail list smoothly to the found
                // index.
                setCurPosition(tempPos)
            }
            return success
        }
        setCurPosition(curPosition)
        return true
    }

    /**
     * Takes an index without headers and converts it before reading the model.
     */
    fun getSnapshotVo(position: Int): SrvSnapshotListVo.SnapshotVo? {
        return mCtrl.model[getWithHeaderPosition(position)]
    }

    val modelSize: Int
        get() = mCtrl.model.snapshotDataSize

    /**
     * Subtracts one for each header key below withHeaderPos, stopping at the first key that is not
     * below it; with headers at 0 and 4, position 5 maps to 3.
     */
    fun getNoHeaderPosition(withHeaderPos: Int): Int {
        val datas = mCtrl.model.headerData
        var noHeaderPos = withHeaderPos
        val headerCount = datas.size()
        for (i in 0 until headerCount) {
            val key = datas.keyAt(i)
            if (key < withHeaderPos) {
                noHeaderPos--
            } else {
                break
            }
        }
        return noHeaderPos
    }

    /**
     * Inverse of getNoHeaderPosition. Each step subtracts the number of snapshots between the
     * previous header and this one. Once the remainder goes negative, the item lies before this
     * header, and the result is the input plus the headers passed. With headers at 0 and 4, input
     * 1 passes header 0, then 4 drives the remainder to -2, giving 2; input 3 passes both and
     * gives 5.
     */
    private fun getWithHeaderPosition(noHeaderPos: Int): Int {
        val datas = mCtrl.model.headerData
        var finPos = noHeaderPos
        var headerCount = 0
        var startKey = -1
        while (headerCount < datas.size()) {
            val key = datas.keyAt(headerCount)
            finPos -= key - startKey - 1
            if (finPos < 0) {
                break
            }
            startKey = key
            headerCount++
        }
        finPos = noHeaderPos + headerCount
        return finPos
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, switches the overlay to VISIBLE.
     */
    fun toggleFullScreen() {
        if (mOverlayLayout != null) {
            mOverlayLayout!!.visibility = if (mOverlayLayout!!.visibility == View.VISIBLE)
                View.GONE
            else
                View.VISIBLE
        }
    }

    /**
     * The current mask is dismissed only when its context still resolves to an activity that
     * SVSUtils accepts; a visible request then creates a fresh mask for mActivity and shows it
     * through delayShow.
     */
    private fun setOperatingLoadingMaskVisible(visible: Boolean) {
        // destroy existing LoadingMask
        if (mLoadingMask != null &&
                SVSUtils.getActivity(mLoadingMask?.context) != null &&
                SVSUtils.isActivityLegal(SVSUtils.getActivity(mLoadingMask?.context))) {
            mLoadingMask?.dismiss()
            mLoadingMask = null
        }

        if (visible) {
            // create new LoadingMask
            mLoadingMask = OperatingLoadingMask.createLoadingMask(mActivity)
            mLoadingMask?.delayShow()
        }
    }

    /**
     * The dialog is hosted on the thumbnail list's context, so without that list no dialog is
     * shown.
     */
    private fun showErrorDialog() {
        if (mThumbnailViewList == null) return
        val context = mThumbnailViewList!!.context ?: return

        // At most one error dialog is shown at a time. Dismissing the dialog clears the reference
        // so the next error can show a new dialog.
        if (mAlertDialog == null) {
            mAlertDialog = AlertDialog.Builder(context)
                    .setMessage(R.string.error_connection_failed)
                    .setPositiveButton(R.string.str_ok) { _, _ -> mAlertDialog = null }
                    .setOnDismissListener { mAlertDialog = null }
                    .create()
            mAlertDialog?.show()
        }
    }

    /**
     * The Otto bus delivers here because the instance getter registers each new controller. START
     * events raise the loading mask, and every FINISHED or FAILED event except LOAD_MORE_FINISHED
     * drops it. A finished lock, unlock or delete closes the activity when validateCurPos finds no
     * snapshot left.
     */
    @Subscribe
    fun onActionDone(e: Event) {
        // All elements need to be valid. If not, ignore the update
        if (!checkAllElementsValid()) {
            return
        }
        if (e is LOAD_MORE_FINISHED) {
            updateList()
        } else if (e is LOCK_FINISHED ||
                e is UNLOCK_FINISHED ||
                e is DELETE_FINISHED) {
            setOperatingLoadingMaskVisible(false)
            if (validateCurPos()) {
                updateList()
            } else {
                mActivity?.finish()
            }
        } else if (e is LOAD_FAILED ||
                e is LOCK_FAILED ||
                e is UNLOCK_FAILED) {
            // set bottom menu to normal status
            setOperatingLoadingMaskVisible(false)
            showErrorDialog()
            updateList()
        } else if (e is DELETE_FAILED) {
            setOperatingLoadingMaskVisible(false)
            // A delete refused because the snapshot is locked skips the connection error dialog,
            // but the lists are still refreshed.
            val lockedPrompt = (e.errorCode
                    == SVSApiErrorInfo.WEBAPI_ERR_SNAPSHOT_LOCKED.errorCode)
            if (!lockedPrompt) {
                showErrorDialog()
            }
            updateList()
        } else if (e is LOCK_START ||
                e is UNLOCK_START ||
                e is DELETE_START) {
            setOperatingLoadingMaskVisible(true)
        }
    }

    companion object {
        private var mInstance: SnapshotViewerController? = null

        /**
         * Created on first access with double-checked locking, and creation also registers the
         * controller on the bus.
         */
        @JvmStatic
        val instance: SnapshotViewerController?
            get() {
                if (mInstance == null) {
                    synchronized(SnapshotViewerController::class.java) {
                        if (mInstance == null) {
                            mInstance = SnapshotViewerController()
                            BusProvider.register(mInstance)
                            SLog.d(LogCategory.Snapshots, "Create a new controller", null)
                        }
                    }
                }
                return mInstance
            }

        private val mDownloadId = R.id.snapshot_viewer_thumbnail_view_list
    }
}

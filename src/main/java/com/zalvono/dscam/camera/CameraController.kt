/*
 * Singleton that connects the camera list screen's fragment, list view and adapter to camera
 * delete and enable/disable operations. The screen registers these three through setters. Any of
 * them may be null, and every UI step checks before using them. deleteCam and doCamEnabled show
 * one blocking progress dialog, run a background task and release the dialog from the task
 * callbacks. doListFiltered and updateCameraList rebuild the adapter's list model and refresh the
 * search bar, page state and toolbar buttons.
 */
package com.zalvono.dscam.camera

import android.app.Activity
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.CameraBaseAdapter
import com.zalvono.dscam.fragments.CameraFragment
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.SourceFilterListModel.SourceFilterType
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.recording.RecPageController
import com.zalvono.dscam.recording.RecPageFilterModel
import com.zalvono.dscam.tasks.camera.SVSCamDeleteTask
import com.zalvono.dscam.tasks.camera.SrvCameraOperateTask
import com.zalvono.dscam.ui.BaseListView.PAGE_STATE
import com.zalvono.dscam.views.CameraView
import com.zalvono.dscam.webapi.param.camera.SVSCamDeleteParam
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.component.activity.SVSToast
import com.zalvono.sylibx.switchaccount.core.ui.widget.CustomProgressDialog
import java.net.SocketTimeoutException

@Deprecated(message = "Use GlobalCameraDataManager instead")
class CameraController {
    private var pollingDelay: Long = INITIAL_POLLING_DELAY_MILLIS.toLong()
    private var mFragment: CameraFragment? = null
    private var mListView: CameraView? = null
    private var mAdapter: CameraBaseAdapter? = null
    /**
     * At most one dialog is tracked here. showBlockingLoadingMask replaces it, and
     * hideBlockingLoadingMask sets it back to null.
     */
    private var mLoadingMask: CustomProgressDialog? = null

    private val mPollingDataManager = PollingDataManager.getInstance()
    private val mDataMgr = CameraDataManager.getInstance()

    /**
     * Set to the current epoch milliseconds, as text, on each non-silent load. Only this class can
     * write it.
     */
    var updateTimeStamp: String = System.currentTimeMillis().toString()
        private set

    /**
     * A no-argument Handler binds to the looper of the thread that builds the singleton. Every
     * scheduling path here first removes all pending posts, so at most one delayed poll is queued.
     */
    private val mPollingHandler = Handler()

    private val mCamDataListener = ArrayList<CamDataListener>()

    fun setFragment(fragment: Fragment?) {
        synchronized(RecPageController::class.java) {
            mFragment = fragment as CameraFragment?
        }
    }

    fun setListView(listView: CameraView?) {
        synchronized(CameraController::class.java) {
            mListView = listView
        }
    }

    fun getAdapter(): CameraBaseAdapter? {
        return mAdapter
    }

    fun setAdapter(adapter: CameraBaseAdapter?) {
        synchronized(CameraController::class.java) {
            mAdapter = adapter
        }
    }

    /**
     * Resets the camera-list filter and drops the adapter's selection, then redraws through
     * doListFiltered. The search bar visibility then follows the reset filter.
     */
    fun clearFilterAndRefresh() {
        val recFilterModel = RecPageFilterModel.getInstance(
                SourceFilterType.CAMERALIST)
        recFilterModel.reset(SourceFilterType.CAMERALIST)

        if (mAdapter != null) {
            mAdapter!!.resetSelectedPosition()
        }

        doListFiltered()
    }

    @Deprecated("Use `GlobalCameraDataManager.fetchData()` instead")
    fun load(blSilent: Boolean) {
        pollingDelay = INITIAL_POLLING_DELAY_MILLIS.toLong()
        // Cancels any queued delayed poll so that a stale callback cannot fire after this call.
        mPollingHandler.removeCallbacksAndMessages(null)

        // Silent loads leave the UI untouched. Otherwise the page goes BUSY and all three toolbar
        // buttons stay disabled until updateCameraList turns them back on.
        if (!blSilent) {
            updateTimeStamp = System.currentTimeMillis().toString()

            if (mFragment != null) {
                mFragment!!.setMoreBtnEnabled(false)
                mFragment!!.setSearchBtnEnabled(false)
                mFragment!!.setAddBtnEnabled(false)
            }

            if (mListView != null) {
                mListView!!.updatePageView(PAGE_STATE.BUSY)
            }
        }
    }

    @Deprecated("Use `GlobalCameraDataManager.pollingFetchCameras()` instead")
    fun loadPartialCameras(camIds: List<Int>, firstPolling: Boolean) {
        if (firstPolling) {
            pollingDelay = INITIAL_POLLING_DELAY_MILLIS.toLong()
        }
        mPollingHandler.removeCallbacksAndMessages(null)

    }

    /**
     * needKeepFiles is inverted into shouldDeleteCamera, so the local entry is removed and data is
     * refetched only when files are not kept. A socket timeout takes the same finish path as
     * completion, but without the success toast. Any other exception hides the dialog and shows a
     * failure toast.
     */
    fun deleteCam(context: FragmentActivity, camModel: CamModel, needKeepFiles: Boolean, camDeletedListener: CamDeleteListener?) {

        showBlockingLoadingMask(context, R.string.conn_status_deleting)

        SVSCamDeleteTask(SVSCamDeleteParam(camModel, needKeepFiles))
            .setLegacyOnCompleteListener { result ->
                if (result?.isSuccess == true) {
                    SVSToast(context, null).setText(R.string.msg_cam_deleted.synoStr(context, camModel.name)).displayShort()
                }
                onDeleteFinish(camDeletedListener, !needKeepFiles, camModel.id)

            }
            .setLegacyOnExceptionListener({ exception ->
                if (exception is SocketTimeoutException) {
                    onDeleteFinish(camDeletedListener, !needKeepFiles, camModel.id)
                } else {
                    hideBlockingLoadingMask()
                    SVSToast(context, null).setText(R.string.msg_cam_deleted_failed.str(context)).displayShort()
                }
            }).execute()
    }

    /**
     * camList must not be empty, because the success toast reads camList[0]. Errors show an alert
     * with the WebApiException's message id, or a generic failure message for other exceptions.
     */
    @Deprecated("Use `GlobalCameraDataManager.enableCameras()` instead")
    fun doCamEnabled(context: FragmentActivity, camList: List<CamModel>, blEnabled: Boolean) {

        val strId = if (blEnabled) R.string.str_enabling else R.string.str_disabling
        showBlockingLoadingMask(context, strId)

        SrvCameraOperateTask(camList).setEnableTask(blEnabled)
            .setLegacyOnCompleteListener { _ ->
                SVSToast(context, null).setText((if (blEnabled) R.string.msg_cam_enabled else R.string.msg_cam_disabled).synoStr(context, camList[0].name)).displayShort()
            }.setLegacyOnExceptionListener { e ->
                AlertDialog.Builder(context).setTitle(R.string.str_error).setMessage(
                        if (e is WebApiException) e.resId else R.string.error_operation_failed
                ).setPositiveButton(R.string.str_ok, null).show()
            }.setLegacyOnFinishListener { _ ->
                mPollingHandler.removeCallbacksAndMessages(null)
                // Host-side camera ids are captured, then loadPartialCameras is scheduled with
                // firstPolling set to true after 5000 ms. The dialog is hidden after this
                // scheduling step.
                val tmp = camList.map { camModel -> camModel.camIdOnHost }
                mPollingHandler.postDelayed({
                    loadPartialCameras(tmp, true)
                }, INITIAL_POLLING_DELAY_MILLIS.toLong())
                hideBlockingLoadingMask()
            }.execute()
    }

    fun isCamListFiltered(): Boolean {
        val recFilterModel = RecPageFilterModel.getInstance(
                SourceFilterType.CAMERALIST)
        return recFilterModel.isFiltered(SourceFilterType.CAMERALIST)
    }

    fun isSearchResultBarVisible(): Boolean {
        return if (mListView != null && mListView!!.getSearchResultLayoutVisibility() == View.VISIBLE) true else false
    }

    /**
     * Rebuilds and redraws the list, then syncs the search bar with the filter state and item
     * count. Unlike updateCameraList, it keeps the selection and re-enables only the More button.
     */
    fun doListFiltered() {
        if (mAdapter != null) {
            mAdapter!!.initialListModel()
        }

        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }

        if (mListView != null) {
            mListView!!.setSearchResultLayoutVisibility(isCamListFiltered())
        }

        if (mAdapter != null && mListView != null) {
            mListView!!.updateSearchResult(mAdapter!!.listItemCount)
        }

        if (mListView != null) {
            mListView!!.updatePageView(PAGE_STATE.NORMAL)
        }

        if (mFragment != null) {
            mFragment!!.setMoreBtnEnabled(true)
        }
    }

    fun addCamDataListener(listener: CamDataListener) {
        mCamDataListener.add(listener)
    }

    fun removeCamDataListener(listener: CamDataListener?) {
        mCamDataListener.remove(listener)
    }

    /**
     * Clears the selection, rebuilds the model, updates the search bar, count and page state, and
     * re-enables all three buttons that a non-silent load disabled. notifyDataSetChanged runs
     * last, after the model and view state are set.
     */
    fun updateCameraList() {
        if (mAdapter != null) {
            mAdapter!!.resetSelectedPosition()
        }

        if (mAdapter != null) {
            mAdapter!!.initialListModel()
        }

        if (mListView != null) {
            mListView!!.setSearchResultLayoutVisibility(isCamListFiltered())
        }

        if (mAdapter != null && mListView != null) {
            mListView!!.updateSearchResult(mAdapter!!.listItemCount)
        }

        if (mListView != null) {
            mListView!!.updatePageView(PAGE_STATE.NORMAL)
        }

        if (mFragment != null) {
            mFragment!!.setMoreBtnEnabled(true)
            mFragment!!.setSearchBtnEnabled(true)
            mFragment!!.setAddBtnEnabled(true)
        }

        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    fun notifyDataReady() {
        for (listener in mCamDataListener) {
            listener.onCameraDataReady()
        }
    }

    /**
     * With a listener, the dialog stays up until that listener invokes onCamDeleteFinished.
     * Without one, the dialog is hidden at once.
     */
    private fun onDeleteFinish(camDeletedListener: CamDeleteListener?, shouldDeleteCamera: Boolean, camId: Int) {
        if (shouldDeleteCamera) {
            mDataMgr.deleteCamera(camId)
            PollingDataManager.getInstance().fetchData()
        }

        if (camDeletedListener != null) {
            camDeletedListener.onCamDeleted(object : CamDeleteFinishListener {
                override fun onCamDeleteFinished() {
                    hideBlockingLoadingMask()
                }
            })
        } else {
            hideBlockingLoadingMask()
        }
    }

    /**
     * Dismisses only when the dialog's context resolves to an activity that
     * SVSUtils.isActivityLegal accepts. The field is cleared in every case.
     */
    fun hideBlockingLoadingMask() {
        if (mLoadingMask != null) {
            val dialog = mLoadingMask?.dialog
            if (dialog != null) {
                val act = SVSUtils.getActivity(dialog.context)
                if (act != null && SVSUtils.isActivityLegal(act)) {
                    mLoadingMask?.dismiss()
                }
            }
        }
        mLoadingMask = null
    }

    fun showBlockingLoadingMask(context: Activity, msgId: Int) {
        // Hiding first keeps a single tracked dialog. The new dialog ignores back presses and
        // outside touches, so only hideBlockingLoadingMask removes it.
        hideBlockingLoadingMask()

        mLoadingMask = CustomProgressDialog(context)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setIndeterminate(true)
                .setMessage(msgId)

        mLoadingMask?.show()
    }

    //    ------------------------------ CamDeleteListener ------------------------------
    //
    interface CamDeleteListener {
        fun onCamDeleted(listener: CamDeleteFinishListener)
    }

    interface CamDeleteFinishListener {
        fun onCamDeleteFinished()
    }

    interface CamDataListener {
        fun onCameraDataReady()
    }

    companion object {
        private const val INITIAL_POLLING_DELAY_MILLIS = 5000
        private const val TEN_MINUTES_IN_MILLIS = (1000 * 60 * 10).toLong()

        @Volatile
        private var mInstance: CameraController? = null

        @JvmStatic
        fun getInstance(): CameraController {
            // Double-checked locking: the volatile read skips the lock once an instance is set,
            // and the second check inside the lock stops two threads from both creating one.
            return mInstance ?: synchronized(this) {
                mInstance ?: CameraController().also { mInstance = it }
            }
        }
    }
}

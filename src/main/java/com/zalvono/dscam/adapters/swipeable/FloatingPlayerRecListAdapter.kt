/*
 * Adapts timeline models (recordings, actions and instant-search results) into a swipeable list
 * inside the floating player, and drives paging and thumbnail loading from the scroll position. At
 * construction the adapter registers itself and the timeline controller in RecController's shared
 * state. Binding a row near either end schedules a debounced load on loadMoreHandler. An accepted
 * top load sets needUpdateSelected, so the next listModel assignment scrolls back to the item that
 * was last fully visible. Binding a non-instant-search row also schedules a debounced request for
 * rec data and thumbnails around the viewport. Row holders gate share, download and delete by
 * model type and privileges, and draw a progress bar against the timeline's focus date.
 */
package com.zalvono.dscam.adapters.swipeable

import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.floatingplayer.RecItemMorePopupMenu
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.models.TimelineInstantSearchModel
import com.zalvono.dscam.reclist.RecController
import com.zalvono.dscam.timeline.TimelineController
import com.zalvono.dscam.utils.Imp4QuerySource
import com.zalvono.dscam.utils.Imp4Utils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.manager.RecDataManager
import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineHeaderModel
import com.zalvono.svslib.core.model.TimelineModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.ui.utils.context
import com.zalvono.svslib.ui.utils.inflater
import com.zalvono.svslibx.log.SLog
import java.util.Date
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Swipe list adapter whose rows are TimelineModel items bound by RecViewHolder. Its paging and
 * snapshot work goes through the static RecController state that init sets up.
 */
class FloatingPlayerRecListAdapter(
    swipeListView: SwipeListView,
    onItemClickListener: SwipeListAdapter.OnItemClickListener<TimelineModel, RecViewHolder>,
    playerInfo: View?,
    val timelineController: TimelineController,
    floatingPlayer: NewFloatingPlayer?
) : FloatingPlayerListAdapter<TimelineModel, FloatingPlayerRecListAdapter.RecViewHolder>(swipeListView, onItemClickListener, playerInfo, floatingPlayer) {

    companion object {
        /**
         * Debounce window in milliseconds for snapshot requests, so a fast scroll that binds many
         * rows issues only one request once binding pauses.
         */
        private const val REQUEST_SNAPSHOT_DELAY_MS = 300
        /**
         * Total number of extra rows to cover around the viewport. Half is added on each side:
         * visible rows 30..35 give a request range of 20..45 before clamping to the list bounds.
         */
        private const val LOAD_SNAPSHOT_RANGE = 20
    }

    /**
     * These hold the currently attached loading decorations, or null when hidden. The setters keep
     * at most one of each attached to swipeListView.
     */
    private var topLoadingDecoration: LoadingItemDecoration? = null
    private var bottomLoadingDecoration: LoadingItemDecoration? = null
    /**
     * The cast assumes the list view uses a LinearLayoutManager and throws ClassCastException
     * otherwise. Every visible-position query in this adapter relies on it.
     */
    private val swipeListLayoutManager = swipeListView.layoutManager as LinearLayoutManager
    /**
     * Posts to the main looper so delayed snapshot requests read the layout manager on the UI
     * thread. removeCallbacksAndMessages(null) drops every pending request before a new one is
     * queued.
     */
    private val requestSnapshotHandler = Handler(Looper.getMainLooper())

    /**
     * Shared by top and bottom paging, so scheduling either load cancels any pending load from the
     * other end.
     */
    private val loadMoreHandler = Handler(Looper.getMainLooper())
    /**
     * Set only when a top load is accepted. The next listModel assignment consumes it to keep the
     * user's scroll anchor after rows are inserted above.
     */
    private var needUpdateSelected = false

    /**
     * Writes shared RecController state. Later data starts as absent, and earlier data is assumed
     * present unless the play mode is action-only or instant search.
     */
    init {
        RecController.adapter = this
        RecController.timelineController = timelineController
        RecController.isLaterDataExist = false
        RecController.isEarlierDataExist = !isEventOnly
    }

    override var listModel: ArrayList<TimelineModel>
        get() = super.listModel
        set(value) {
            // An empty list in live view, for a user allowed to play back, immediately asks
            // RecController for more data using the same call the bottom-paging path uses.
            if (value.isEmpty() && timelineController.isLiveView && BCPrivilegeManager.userPrivilege.allowPlayback) {
                RecController.loadMoreTimelineData(true)
            }

            // The anchor position is read from the old list before it is replaced. If no item is
            // fully visible the position is -1, the lookup throws, the exception is logged, and
            // the anchor stays null.
            val lastVisiblePosition = swipeListLayoutManager.findLastCompletelyVisibleItemPosition()
            var lastVisibleModel: TimelineModel? = null
            try {
                if (needUpdateSelected) {
                    lastVisibleModel = listModel[lastVisiblePosition]
                }
            } catch (e: Exception) {
                SLog.e(LogCategory.Recordings, "Get last visible model Exception", e)
            }

            super.listModel = value
            if (needUpdateSelected) {
                // indexOf matches with equals against the new list. If the anchor is null or no
                // longer present, the requested position is -1.
                swipeListLayoutManager.scrollToPosition(listModel.indexOf(lastVisibleModel))
                needUpdateSelected = false
            }
            notifyDataSetChanged()
        }

    /**
     * The header name is ignored; every header is a fresh default TimelineHeaderModel.
     */
    override fun createHeaderModel(headerName: String): TimelineHeaderModel {
        return TimelineHeaderModel()
    }

    override fun createSwipeViewHolder(
        adapter: SwipeListAdapter<TimelineModel, RecViewHolder>,
        itemView: View
    ): RecViewHolder {
        return RecViewHolder(adapter, itemView)
    }

    /**
     * Computed on each read from the controller's current play mode. It decides both the initial
     * earlier-data flag and whether snapshot requests also fetch thumbnails.
     */
    val isEventOnly: Boolean
        get() = timelineController.playMode == TimelineController.PlayMode.PLAY_ACTION_ONLY ||
            timelineController.playMode == TimelineController.PlayMode.PLAY_INSTANT_SEARCH

    /**
     * Any existing decoration is removed first, so repeated true calls never stack decorations. A
     * new instance inflates its loading view again the first time it is measured.
     */
    fun setTopLoadingItemDecorationVisible(isVisible: Boolean) {
        topLoadingDecoration?.let {
            swipeListView.removeItemDecoration(it)
            topLoadingDecoration = null
        }
        if (isVisible) {
            topLoadingDecoration = LoadingItemDecoration(true)
            swipeListView.addItemDecoration(topLoadingDecoration!!)
        }
        notifyDataSetChanged()
    }

    fun setBottomLoadingItemDecorationVisible(isVisible: Boolean) {
        bottomLoadingDecoration?.let {
            swipeListView.removeItemDecoration(it)
            bottomLoadingDecoration = null
        }
        if (isVisible) {
            bottomLoadingDecoration = LoadingItemDecoration(false)
            swipeListView.addItemDecoration(bottomLoadingDecoration!!)
        }
        notifyDataSetChanged()
    }

    /**
     * Waits 200 ms and replaces any pending load, so consecutive binds at the top trigger a single
     * check.
     */
    private fun delayLoadMoreTopData() {
        loadMoreHandler.removeCallbacksAndMessages(null)
        loadMoreHandler.postDelayed({ loadMoreTopData() }, 200)
    }

    /**
     * Runs only outside live view, with more than one row, while row 0 or 1 is visible.
     * needUpdateSelected is raised only if RecController reports that it accepted the load.
     */
    private fun loadMoreTopData() {
        if (!timelineController.isLiveView) {
            val firstVisiblePosition = swipeListLayoutManager.findFirstVisibleItemPosition()
            if (listModel.size > 1 && firstVisiblePosition in 0..1) {
                if (RecController.loadMoreTimelineData(false)) {
                    needUpdateSelected = true
                }
            }
        }
    }

    private fun delayLoadMoreBottomData() {
        loadMoreHandler.removeCallbacksAndMessages(null)
        loadMoreHandler.postDelayed({ loadMoreBottomData() }, 200)
    }

    /**
     * Fires only when the last row is actually visible at run time, not merely bound. In
     * instant-search mode it returns early whether or not it loads, so RecController is never
     * asked for timeline data then.
     */
    private fun loadMoreBottomData() {
        val lastVisiblePosition = swipeListLayoutManager.findLastVisibleItemPosition()
        if (listModel.size > 1 && (lastVisiblePosition == listModel.lastIndex)) {
            floatingPlayer?.apply {
                if (isInstantSearchEnable()) {
                    if (instantSearchController?.isEarlierDataExist == true) {
                        instantSearchController?.loadMore()
                    }
                    return
                }
            }

            if (RecController.isEarlierDataExist) {
                RecController.loadMoreTimelineData(true)
            }
        }
    }

    private fun delayRequestSnapshotInVisibleRows() {
        requestSnapshotHandler.removeCallbacksAndMessages(null)
        requestSnapshotHandler.postDelayed({ requestSnapshotInVisibleRows() }, REQUEST_SNAPSHOT_DELAY_MS.toLong())
    }

    /**
     * Example: visible rows 3..8 in a list with lastIndex 12 give beginIdx max(3-10, 0) = 0 and
     * endIdx min(8+10, 12) = 12.
     */
    private fun requestSnapshotInVisibleRows() {
        val firstVisiblePosition = swipeListLayoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = swipeListLayoutManager.findLastVisibleItemPosition()
        val beginIdx = max(firstVisiblePosition - LOAD_SNAPSHOT_RANGE / 2, 0)
        val endIdx = min(lastVisiblePosition + LOAD_SNAPSHOT_RANGE / 2, listModel.lastIndex)
        requestSnapshot(beginIdx, endIdx)
    }

    /**
     * Clamps the inclusive input range and turns it into an exclusive end for subList. For input
     * (20, 45) with lastIndex 40 this gives beginIdx 20 and endIdx 41.
     */
    private fun requestSnapshot(inputBeginIdx: Int, inputEndIdx: Int) {
        if (listModel.isEmpty())
            return
        val beginIdx = inputBeginIdx.coerceIn(0, listModel.lastIndex)
        val endIdx = inputEndIdx.coerceIn(beginIdx, listModel.lastIndex) + 1

        // The callback exists only for event-only modes when the package supports recording
        // thumbnails. It re-clamps the range against listModel as it is when the callback runs,
        // because the list may have been replaced since the request.
        val callback = if (isEventOnly && SVSPkgVersionUtils.isSupportRecordingGetThumbnail) {
            {
                val callbackBeginIdx = beginIdx.coerceIn(0, listModel.lastIndex)
                val callbackEndIdx = (endIdx - 1).coerceIn(callbackBeginIdx, listModel.lastIndex) + 1
                val thumbnailNeedModel = listModel.subList(callbackBeginIdx, callbackEndIdx)
                    .filter { !it.isHeader && it.getSnapshot() == null }
                RecController.requestGetThumbnail(thumbnailNeedModel)
            }
        } else {
            null
        }

        // Only non-header rows whose recording is not yet in RecDataManager are considered. The
        // time span runs from the earliest start to the latest stop among them.
        val filteredModel = listModel.subList(beginIdx, endIdx).filter { !it.isHeader && !it.isExistInRecDataManager() }
        val startTime = filteredModel.minByOrNull { it.getRecStartTime() }?.getRecStartTime()
        val endTime = filteredModel.maxByOrNull { it.getRecStopTime() }?.getRecStopTime()
        // When every row in range is already loaded, or the range holds only headers, no rec data
        // is requested. In event-only mode the thumbnail request is then made directly instead of
        // through the callback.
        if (startTime != null && endTime != null) {
            RecController.loadRecData(Date(startTime), Date(endTime), callback)
        } else if (isEventOnly && SVSPkgVersionUtils.isSupportRecordingGetThumbnail) {
            val callbackBeginIdx = beginIdx.coerceIn(0, listModel.lastIndex)
            val callbackEndIdx = (endIdx - 1).coerceIn(callbackBeginIdx, listModel.lastIndex) + 1
            val thumbnailNeedModel = listModel.subList(callbackBeginIdx, callbackEndIdx).filter { !it.isHeader && it.getSnapshot() == null }
            RecController.requestGetThumbnail(thumbnailNeedModel)
        }
    }

    /**
     * Returns 0 for every row, whatever the touch position.
     */
    override fun onGetSwipeReactionType(
        holder: SwipeListAdapter.SwipeViewHolder<TimelineModel>,
        position: Int,
        x: Int,
        y: Int
    ): Int {
        return 0
    }

    /**
     * Item decoration that reserves room for, and draws, a loading view next to the first item
     * (top) or the last item (bottom) of the adapter.
     */
    private inner class LoadingItemDecoration(private val isTop: Boolean) : RecyclerView.ItemDecoration() {
        private var loadingView: View? = null

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)

            // Only adapter position 0 for the top decoration, or the last position for the bottom
            // one, gets extra space. In both cases the space is the loading view's height, added
            // below that item.
            if (if (isTop) itemPosition != 0 else itemPosition != parent.adapter!!.itemCount - 1) return

            initLoadingView(parent)
            outRect.bottom += loadingView!!.measuredHeight
        }

        /**
         * Nothing is drawn until getItemOffsets has inflated and measured the view.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (loadingView == null) return
            super.onDrawOver(c, parent, state)
            val layoutManager = parent.layoutManager as LinearLayoutManager
            val firstVisiblePosition =
                if (isTop) layoutManager.findFirstVisibleItemPosition() else layoutManager.findLastVisibleItemPosition()
            val firstVisibleChild = layoutManager.findViewByPosition(firstVisiblePosition)
            firstVisibleChild?.apply {
                // The chosen visible child must be the first or last adapter row. The view is then
                // drawn translated to that child's bottom edge, inside the space reserved by
                // getItemOffsets.
                if (firstVisiblePosition != parent.adapter!!.itemCount - 1 && firstVisiblePosition != 0) return
                c.save()
                c.translate(0f, bottom.toFloat())
                loadingView!!.draw(c)
                c.restore()
            }
        }

        /**
         * The view is inflated once per decoration and measured at the parent's exact width and an
         * unspecified height, minus padding. This makes measuredHeight available to getItemOffsets
         * even though the view is never attached.
         */
        private fun initLoadingView(parent: RecyclerView) {
            if (loadingView != null) return

            loadingView = parent.inflater.inflate(R.layout.widget_paging_loading, parent, false)
            val parentWidth = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            val parentHeight = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
            val childWidth =
                ViewGroup.getChildMeasureSpec(parentWidth, parent.paddingLeft + parent.paddingRight, loadingView!!.layoutParams.width)
            val childHeight =
                ViewGroup.getChildMeasureSpec(parentHeight, parent.paddingTop + parent.paddingBottom, loadingView!!.layoutParams.height)
            loadingView!!.measure(childWidth, childHeight)
            loadingView!!.layout(0, 0, loadingView!!.measuredWidth, loadingView!!.measuredHeight)
        }
    }

    /**
     * Holder for one timeline row. It binds time text, thumbnail, duration and progress, and
     * handles the row's more-menu actions.
     */
    inner class RecViewHolder(adapter: SwipeListAdapter<TimelineModel, RecViewHolder>, itemView: View) :
        FloatingPlayerRecViewHolder<TimelineModel>(adapter, itemView) {

        private val progressBar: View
            get() = contentBinding.playerListProgress

        private val progressBarBG: View
            get() = contentBinding.playerListProgressBg

        private val isInstantSearch: Boolean
            get() = model is TimelineInstantSearchModel

        private val isModelSelected: Boolean
            get() = selectedModel.hashCode() == model.hashCode()

        override val isModelLocked: Boolean
            get() = model.isLocked()

        /**
         * Compares the model's numeric status with the ordinal of RecDefine.RecStatus.RECORDING.
         */
        override val isModelRecording: Boolean
            get() = model.getStatus() == RecDefine.RecStatus.RECORDING.ordinal

        init {
            // The popup flags are evaluated on each click, so they reflect the currently bound
            // model. Share and download are offered only for finished recordings that allow
            // download.
            contentBinding.eventMore.setOnClickListener {
                RecItemMorePopupMenu(
                    context,
                    contentBinding.eventMore,
                    !isModelRecording && isAllowDownload,
                    isAllowDelete,
                    object : RecItemMorePopupMenu.OnItemClickListener {
                        override fun onShareClick() {
                            download(DownloadManager.Type.SHARE)
                        }

                        override fun onDownloadClick() {
                            download(DownloadManager.Type.DOWNLOAD)
                        }

                        override fun onDeleteClick() {
                            doDelete()
                        }
                    }
                ).show()
            }
        }

        override fun onBind(position: Int) {
            super.onBind(position)

            progressBarBG.setBackgroundResource(R.drawable.rec_current_time_bar)
            progressBar.setBackgroundResource(R.drawable.rec_current_time_progress)

            val startDate = SynoUtils.convertTimestampToDateFmtString(model.startDate, "HH:mm:ss")
            recStartDate.text = startDate
            recDate.text = SynoUtils.getDateText(SynoUtils.fetchDate(model.startDate))
            // Instant-search models fetch their own snapshot and skip the visible-range snapshot
            // scheduling below.
            if (isInstantSearch) {
                (model as TimelineInstantSearchModel).querySnapshot {
                    setThumbnail(it)
                }
            } else {
                // A cached snapshot is shown at once. Otherwise a query is started with the
                // Activity as lifecycle owner, which requires the item view's context to be a
                // LifecycleOwner.
                model.getSnapshot()?.run {
                    setThumbnail(this)
                } ?: run {
                    if (model is TimelineRecModel) {
                        val recModel = model as TimelineRecModel
                        Imp4Utils.queryRecSnapshot(
                            recModel.dsId,
                            recModel.getRecId(),
                            recModel.camId,
                            recModel.startDate,
                            Imp4QuerySource.RECORDING,
                            lifecycleOwner = itemView.context as LifecycleOwner
                        ) {
                            it?.let { recModel.setSnapshot(it) }
                            // Holders are recycled, so the result is applied only if this holder
                            // is still bound to the same model instance. The snapshot is cached on
                            // the model either way.
                            if (model === recModel) setThumbnail(it)
                        }
                    } else {
                        (model as TimelineActionModel).apply {
                            val recModel = recModel
                            Imp4Utils.queryRecSnapshot(
                                recModel.dsId,
                                recModel.getRecId(),
                                recModel.camId,
                                this.startDate,
                                Imp4QuerySource.PLAYER,
                                lifecycleOwner = itemView.context as LifecycleOwner
                            ) {
                                // Action snapshots are stored in RecDataManager, keyed by the
                                // action model, rather than on the model itself.
                                it?.let { RecDataManager.putActionSnapshot(this@apply, it) }
                                if (model === this@apply) setThumbnail(it)
                            }
                        }
                    }
                }

                // Each bind reschedules the request, so only the last bind within 300 ms triggers
                // loading for the rows around the viewport.
                delayRequestSnapshotInVisibleRows()
            }

            ((model as? TimelineRecModel)?.let {
                setDualRecIcon(it.isDualRec, it.isC2Rec)
            } ?: setDualRecIcon(false, false))

            // getDuration is in milliseconds. Dividing by 1000 gives whole seconds, so 61500 ms is
            // formatted as 61 seconds.
            SynoUtils.convertSecToDurationStr(model.getDuration() / 1000).run {
                setRecDuration(model.getStatus(), this)
            }

            closeSwipe()

            // auto load more data when binding near either end of the list
            if (listModel.size > 1 && position == 1 && RecController.isLaterDataExist) {
                // Binding row 1 rather than row 0 starts the top load one row early. It also
                // requires isLaterDataExist, which init sets to false.
                delayLoadMoreTopData()
            }
            if (listModel.size > 1 && position == listModel.lastIndex) {
                delayLoadMoreBottomData()
            }
            // Uses equals, so the progress bar is refreshed for any model equal to the selected
            // one.
            if (selectedModel == model) {
                updateProgressBar()
            }

            // The more button is hidden only when the row offers neither download (non-recording
            // and allowed) nor delete. These are the same conditions the popup uses to enable its
            // items.
            contentBinding.eventMore.visibility =
                if ((isModelRecording || !isAllowDownload) && !isAllowDelete) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }

        /**
         * Action rows, and rows whose recording is not in RecDataManager, can never be deleted.
         * Locking and download below follow the same rule.
         */
        override val isAllowDelete: Boolean
            get() = if (model is TimelineActionModel || !model.isExistInRecDataManager()) {
                false
            } else {
                super.isAllowDelete
            }

        override val isAllowLockUnlock: Boolean
            get() = if (model is TimelineActionModel || !model.isExistInRecDataManager()) {
                false
            } else {
                super.isAllowLockUnlock
            }

        /**
         * Instant-search results skip the RecDataManager check and defer entirely to the base
         * class.
         */
        override val isAllowDownload: Boolean
            get() {
                return if (model is TimelineInstantSearchModel) {
                    super.isAllowDownload
                } else if (model is TimelineActionModel || !model.isExistInRecDataManager()) {
                    false
                } else {
                    super.isAllowDownload
                }
            }

        override fun adjustContentVisibility() {
            progressBarBG.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
        }

        /**
         * Export flow: resolve the camera, then check the privacy-mask privilege, then request the
         * export time range. A missing camera or a missing privilege stops the flow with a dialog.
         */
        fun download(type: DownloadManager.Type) {
            val camModel = getCamModel(model)
            if (camModel == null) {
                showCameraNotExistDialog()
                return
            }
            if (hasPrivacyMaskPrivilegeToDownload(model, camModel)) {
                getRangeExportTime(type)
            } else {
                showPrivacyDialog()
            }
        }

        /**
         * Action models and other types return null, which leads download to the camera-not-exist
         * dialog.
         */
        fun getCamModel(model: TimelineModel): CamModel? {
            return when (model) {
                is TimelineInstantSearchModel -> CameraDataManager.getInstance().getCameraById(model.camModel.id)
                is TimelineRecModel -> CameraDataManager.getInstance().getCameraById(model.camId)
                else -> null
            }
        }

        /**
         * Recordings may be exported only when the user may remove privacy masks or the camera has
         * none enabled. Instant-search results are always allowed.
         */
        fun hasPrivacyMaskPrivilegeToDownload(model: TimelineModel, camModel: CamModel): Boolean {
            return when (model) {
                is TimelineInstantSearchModel -> true
                is TimelineRecModel -> {
                    BCPrivilegeManager.userPrivilege.allowRemovePrivacyMask || !camModel.isPrivacyMaskEnabled
                }
                else -> false
            }
        }

        fun showPrivacyDialog() {
            AlertDialog.Builder(context)
                .setMessage(R.string.no_privacy_mask_priv_download_hint)
                .setPositiveButton(R.string.str_ok, null).show()
        }

        fun showCameraNotExistDialog() {
            AlertDialog.Builder(context)
                .setTitle(R.string.camera_not_exist_dialog_title)
                .setMessage(R.string.camera_not_exist_dialog_desc)
                .setPositiveButton(R.string.str_ok) { dialog, _ ->
                    dialog.dismiss()
                    // Confirming also closes the floating player, because the row's camera no
                    // longer exists.
                    FloatingPlayerManager.close()
                }
                .show()
        }

        /**
         * Recordings export under PLAY_REC with their own camera id. Instant-search rows use their
         * recModel's camera id under PLAY_INSTANT_SEARCH. Other model types do nothing.
         */
        fun getRangeExportTime(type: DownloadManager.Type) {
            if (model is TimelineRecModel) {
                val recModel = model as TimelineRecModel
                DownloadManager.getInstance().getRangeExportTime(model.startDate.time, model.stopDate.time, recModel.camId, type, TimelineController.PlayMode.PLAY_REC)
            } else if (model is TimelineInstantSearchModel) {
                val instantSearchModel = model as TimelineInstantSearchModel
                val recModel = instantSearchModel.recModel
                DownloadManager.getInstance().getRangeExportTime(model.startDate.time, model.stopDate.time, recModel.camId, type, TimelineController.PlayMode.PLAY_INSTANT_SEARCH)
            }
        }

        /**
         * Sets the progress bar width from the timeline's focus time. The bar is hidden for
         * recordings in progress, and a 5 px stub is the minimum width.
         */
        private fun updateProgressBar() {
            val visibility =
                if (model.getStatus() == RecDefine.RecStatus.RECORDING.ordinal) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            progressBarBG.visibility = visibility
            progressBar.visibility = visibility

            if (timelineController.isLiveView) {
                // In live view the bar is pinned to the 5 px minimum, since no playback position
                // applies.
                progressBar.layoutParams.width = 5
                progressBar.requestLayout()
                return
            }

            val currentTime = timelineController.getFocusDate().time
            val durationBegin = model.startDate.time
            val durationEnd = model.stopDate.time
            // A focus time more than 1 s outside the recording gives the stub. Example: start
            // 10000, stop 70000 and focus 40000 give 0.5, which is 100 px for a 200 px background.
            // If the player reached EOF within 1 s of the stop time, the bar is full.
            val progressWidth = if (currentTime > durationEnd + 1000L || durationBegin - 1000L > currentTime) {
                5
            } else {
                val percent = if ((floatingPlayer?.isPlayerEOF() == false) || abs(currentTime - durationEnd) > 1000L) {
                    ((currentTime - durationBegin).toFloat() / (durationEnd - durationBegin)).coerceIn(0f, 1f)
                } else {
                    1f
                }
                max((progressBarBG.layoutParams.width * percent).toInt(), 5)
            }
            progressBar.layoutParams.width = progressWidth
            progressBar.requestLayout()
        }

        /**
         * Delegates the post-delete update to the timeline controller with the deleted model.
         */
        override fun onDeleteCompleteListener(model: TimelineModel) {
            timelineController.onDeleteModelComplete(model)
        }
    }
}

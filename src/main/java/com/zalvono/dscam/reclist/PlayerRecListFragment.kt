/*
 * Fills the list beside the floating player with rows from the player's timeline controller.
 * addDataListener and removeDataListener tie the fragment to TimelineDataManager's FloatingPlayer
 * source, and each finished query rebuilds the rows through showTimelineRows. That method takes
 * event or recording rows by the adapter's mode, applies the view model's date range and reverses
 * them. The composed header sends type filters to the player's instant search, date filters back
 * into showTimelineRows, and the clear action into clearAllFilters. Tapping a row selects and
 * plays it, and findAndScrollToRecItem selects the row that matches a date.
 */
package com.zalvono.dscam.reclist

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.zalvono.bee.cam.ui.floatingplayer.InstantSearchTutorialDialog
import com.zalvono.bee.cam.ui.floatingplayer.PlayerRecListViewModel
import com.zalvono.bee.cam.ui.floatingplayer.RecordingFilterScreen
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerRecListAdapter
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.databinding.FloatingPlayerListHeaderBinding
import com.zalvono.dscam.timeline.TimelineDataManager
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svs.synoplayer.SynoPlayerConfig
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.model.TimelineModel
import java.util.Date

/**
 * The camera's recordings and events beside the floating player, following the player's time.
 */
class PlayerRecListFragment : PlayerBaseListFragment<TimelineModel, FloatingPlayerRecListAdapter, PlayerRecListView>() {
    override var type = FragmentType.CAMERA

    /**
     * Scoped to this fragment and built by the view model's own factory. Its uiState drives the
     * header.
     */
    private val viewModel: PlayerRecListViewModel by viewModels { PlayerRecListViewModel.FACTORY }

    // The player's timeline query (source FloatingPlayer) fills the list, newest first, with what
    // the timeline shows: recordings, or events in the event-only modes.
    private val timelineDataListener = TimelineDataManager.UpdateDataCompleteListener { _, _, _ -> showTimelineRows() }

    // Only the rows inside the date filter's range, when one is set.
    fun showTimelineRows() {
        // This is the player's timeline controller, which createAdapter passed to the adapter.
        val timeline = adapter.timelineController
        val range = viewModel.timeMillisRange
        // Example: rows starting at 10:00, 11:00 and 12:00, each an hour long, against a range of
        // 11:30 to 12:30 keep 11:00 and 12:00, since both overlap it, and show as 12:00, 11:00.
        // Reversing a fresh ArrayList leaves the controller's lists in their own order.
        setListData(ArrayList<TimelineModel>((if (adapter.isEventOnly) timeline.timelineAction else timeline.timelineRec)
            .filter { range == null || it.isOverlap(Date(range.first), Date(range.second)) }).apply { reverse() })
    }

    /**
     * The same listener object is passed here and in removeDataListener, so removal finds it.
     */
    override fun addDataListener() =
        TimelineDataManager.getInstance().addOnUpdateDataCompleteListener(TimelineDataManager.QuerySource.FloatingPlayer, timelineDataListener)

    override fun removeDataListener() =
        TimelineDataManager.getInstance().removeOnUpdateDataCompleteListener(TimelineDataManager.QuerySource.FloatingPlayer, timelineDataListener)

    // The instant-search header only for the cameras the player sets instant search up for.
    override fun prepareHeader() =
        if (floatingPlayer?.camModel?.isSynoCam == true) playerControlPanel?.showInstantSearchHeader(true) else super.prepareHeader()

    // The list's header (the filters and the instant-search button) is the player's list header.
    override fun initialListView() {
        super.initialListView()
        // Without a player or its header view, the filters are not composed at all.
        val header = floatingPlayer?.findViewById<View>(R.id.floating_player_list_header) ?: return
        FloatingPlayerListHeaderBinding.bind(header).bcComposeView.setContent {
            // The header recomposes on each new uiState.
            val uiState by viewModel.uiState.collectAsState()
            BeeCamTheme {
                RecordingFilterScreen(
                    uiState = uiState,
                    onShowTypeFilterSheetChange = viewModel::showTypeBottomSheet,
                    onTypeFilterApply = { type ->
                        viewModel.filterByType(type)
                        floatingPlayer?.apply {
                            // The search is tied to this fragment's view lifecycle rather than to
                            // the fragment itself.
                            instantSearchController.initiateInstantSearch(viewLifecycleOwner, type)
                            applyInstantSearchOverlay()
                        }
                    },
                    onDateFilterApply = { range, _, isCustom ->
                        viewModel.filterByDate(range, isCustom)
                        showTimelineRows()
                    },
                    onClearFilterClick = { clearAllFilters() },
                )
                if (uiState.showInstantSearchTutorial) {
                    InstantSearchTutorialDialog(
                        titleText = stringResource(R.string.instant_search_title),
                        contentText = stringResource(R.string.str_by_target),
                        buttonText = stringResource(R.string.got_it),
                        onDismiss = viewModel::instantSearchTutorialShown,
                    )
                }
            }
        }
    }

    override fun createAdapter(swipeListView: SwipeListView): FloatingPlayerRecListAdapter {
        // A floating player must exist by the time the adapter is built, because with none, !!
        // throws.
        return FloatingPlayerRecListAdapter(
            swipeListView, createRecCallBackListener(), playerInfo,
            floatingPlayer!!.timelinePlayerManager.timelineController, floatingPlayer
        )
    }

    override fun createListView(container: ViewGroup): PlayerRecListView {
        // With no player or no camera model, playback counts as not allowed.
        val hasPlayBackPriv = floatingPlayer?.camModelCompact?.hasPrivilege(CamDefine.CamPrivilege.PLAYBACK) == true
        return PlayerRecListView(container.context, hasPlayBackPriv)
    }

    /**
     * Selects the row that holds the date (the timeline's focus when null) and scrolls to it.
     */
    fun findAndScrollToRecItem(date: Date?, isReverse: Boolean) {
        // With no date and no focus date, nothing happens.
        val targetDate = date ?: floatingPlayer?.timelinePlayerManager?.focusDate ?: return
        adapter.listModel.firstOrNull { !it.isHeader && it.isTarget(isReverse, targetDate) }?.let {
            selectModelAndScroll(it)
        }
    }

    fun findAndScrollToRecItem(config: SynoPlayerConfig?, isReverse: Boolean) {
        val startTime = config?.startTime ?: return
        // Example: a start of 10:00:00 and a seekTimeMs of 90000 target 10:01:30.
        findAndScrollToRecItem(Date(startTime.time + config.seekTimeMs), isReverse)
    }

    fun clearAllFilters() {
        // The rows are rebuilt last, so showTimelineRows reads the range the view model holds
        // after its filters are cleared.
        clearFilter()
        viewModel.clearAllFilters()
        floatingPlayer?.instantSearchController?.reset()
        showTimelineRows()
    }

    private fun createRecCallBackListener() = object : SwipeListAdapter.OnItemClickListener<TimelineModel, FloatingPlayerRecListAdapter.RecViewHolder> {
        override fun onItemClicked(holder: FloatingPlayerRecListAdapter.RecViewHolder, position: Int) {
            // Clicks on header rows are ignored.
            if (!holder.isHeader()) {
                selectModelAndScroll(holder.model)
                floatingPlayer?.play(holder.model)
            }
        }
    }
}

package com.zalvono.dscam.reclist

import android.view.ViewGroup
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerRecListAdapter
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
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

    override fun createAdapter(swipeListView: SwipeListView): FloatingPlayerRecListAdapter {
        return FloatingPlayerRecListAdapter(
            swipeListView, createRecCallBackListener(), playerInfo,
            floatingPlayer!!.timelinePlayerManager.timelineController, floatingPlayer
        )
    }

    override fun createListView(container: ViewGroup): PlayerRecListView {
        val hasPlayBackPriv = floatingPlayer?.camModelCompact?.hasPrivilege(CamDefine.CamPrivilege.PLAYBACK) == true
        return PlayerRecListView(container.context, hasPlayBackPriv)
    }

    /**
     * Selects the row that holds the date (the timeline's focus when null) and scrolls to it.
     */
    fun findAndScrollToRecItem(date: Date?, isReverse: Boolean) {
        val targetDate = date ?: floatingPlayer?.timelinePlayerManager?.focusDate ?: return
        adapter.listModel.firstOrNull { !it.isHeader && it.isTarget(isReverse, targetDate) }?.let {
            selectModelAndScroll(it)
        }
    }

    fun findAndScrollToRecItem(config: SynoPlayerConfig?, isReverse: Boolean) {
        val startTime = config?.startTime ?: return
        findAndScrollToRecItem(Date(startTime.time + config.seekTimeMs), isReverse)
    }

    fun clearAllFilters() {
        clearFilter()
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

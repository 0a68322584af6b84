/*
 * Shows recordings in the floating player's list and keeps the adapter in step with deletions made
 * elsewhere. addDataListener registers one listener with RecPageController and one with
 * TimeLapseController, and removeDataListener must undo both so the fragment stops receiving
 * deletions. Tapping a non-header row selects it, scrolls to it and plays it in the floating
 * player.
 */
package com.zalvono.dscam.reclist

import android.view.ViewGroup
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerRecPageListAdapter
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.recording.RecPageController
import com.zalvono.dscam.timeLapse.TimeLapseController
import com.zalvono.dscam.timeLapse.TimeLapseModel
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.model.RecModel

class PlayerRecPageListFragment : PlayerBaseListFragment<RecModel, FloatingPlayerRecPageListAdapter, PlayerRecPageListView>() {
    override var type = FragmentType.RECORDING

    /**
     * For each deleted model, only the first adapter entry with the same id is removed, and ids
     * not in the list are skipped; the list is refreshed once after all removals.
     */
    private val recDeleteListener: RecPageController.RecDeleteListener = RecPageController.RecDeleteListener { deleteModels ->
        deleteModels!!.forEach { recModel ->
            adapter.listModel.firstOrNull { it.id == recModel.id }?.let {
                adapter.listModel.remove(it)
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Removes matching entries by id, then refreshes the adapter once.
     */
    private val timeLapseDeleteListener: (List<TimeLapseModel>) -> Unit = { deleteModels ->
        deleteModels.forEach { recModel ->
            adapter.listModel.firstOrNull { it.id == recModel.id }?.let {
                adapter.listModel.remove(it)
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun prepareHeader() {
        playerControlPanel?.showHeader(true)
    }

    override fun createAdapter(swipeListView: SwipeListView): FloatingPlayerRecPageListAdapter {
        return FloatingPlayerRecPageListAdapter(swipeListView, createRecCallBackListener(), playerInfo, floatingPlayer)
    }

    override fun createListView(container: ViewGroup): PlayerRecPageListView {
        return PlayerRecPageListView(container.context)
    }

    override fun addDataListener() {
        RecPageController.getInstance().addRecDeleteListener(recDeleteListener)
        // TimeLapseController takes a single listener through a setter, so this replaces whatever
        // listener was set before.
        TimeLapseController.setNotifyPlayerDataDeletedListener(timeLapseDeleteListener)
    }

    override fun removeDataListener() {
        RecPageController.getInstance().removeRecDeleteListener(recDeleteListener)
        // Clearing sets the single time-lapse slot to null, whichever listener currently occupies
        // it.
        TimeLapseController.setNotifyPlayerDataDeletedListener(null)
    }

    private fun createRecCallBackListener() = object : SwipeListAdapter.OnItemClickListener<RecModel, FloatingPlayerRecPageListAdapter.RecViewHolder> {
        override fun onItemClicked(holder: FloatingPlayerRecPageListAdapter.RecViewHolder, position: Int) {
            // Header rows carry no recording to play, so taps on them are ignored.
            if (!holder.isHeader()) {
                // The row is selected and scrolled into view before playback starts.
                selectModelAndScroll(holder.model)
                floatingPlayer?.play<RecModel>(holder.model)
            }
        }
    }
}

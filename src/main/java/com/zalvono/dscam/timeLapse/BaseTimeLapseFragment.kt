/*
 * Base list fragment for time-lapse models that gives every adapter the same click handling and
 * shares one TimeLapseController. The inherited createAdapter builds a click listener and passes
 * it to the subclass's two-argument createAdapter. A click on a non-header row first selects and
 * scrolls to its model, then calls the subclass's onItemClick. The controller is registered with
 * this fragment the first time it is read.
 */
package com.zalvono.dscam.timeLapse

import android.content.res.Configuration
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.fragments.BaseListFragment
import com.zalvono.dscam.views.SwipeListView

abstract class BaseTimeLapseFragment<Adapter : BaseTimeLapseListAdapter, ListView : BaseTimeLapseListView<Adapter>> :
    BaseListFragment<TimeLapseModel, Adapter, ListView>() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every row after a configuration change so each row is laid out again under the
        // new configuration.
        adapter.notifyDataSetChanged()
    }

    override fun createAdapter(swipeListView: SwipeListView): Adapter {
        return createAdapter(swipeListView, createTimeLapseCallBackListener())
    }

    abstract fun createAdapter(
        swipeListView: SwipeListView,
        itemClickListener: SwipeListAdapter.OnItemClickListener<TimeLapseModel, TimeLapseViewHolder>
    ): Adapter

    abstract fun onItemClick(holder: TimeLapseViewHolder)

    /**
     * Returns true only if at least one of the given models was in the adapter's list and was
     * removed.
     */
    open fun deleteItems(models: List<TimeLapseModel>): Boolean = adapter.listModel.removeAll(models)

    /**
     * TimeLapseController is used as a single shared object; the first read on this fragment calls
     * setFragment with it, and later reads reuse the same value without registering again.
     */
    val controller: TimeLapseController by lazy { TimeLapseController.apply { setFragment(this@BaseTimeLapseFragment) } }

    open fun loadData() {
        controller.loadData(0)
    }

    private fun createTimeLapseCallBackListener() : SwipeListAdapter.OnItemClickListener<TimeLapseModel, TimeLapseViewHolder> {
        return object : SwipeListAdapter.OnItemClickListener<TimeLapseModel, TimeLapseViewHolder> {
            override fun onItemClicked(holder: TimeLapseViewHolder, position: Int) {
                // Header rows are ignored; for other rows selection happens first, so onItemClick
                // sees the clicked model already selected.
                if (!holder.isHeader()) {
                    selectModelAndScroll(holder.model)
                    onItemClick(holder)
                }
            }
        }
    }
}

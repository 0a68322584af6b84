/*
 * Adapts the paged time-lapse list: it groups events under sticky date headers and reports
 * selection changes to the owning fragment. generateListWithHeader rebuilds the list from scratch,
 * one header per distinct start date, each followed by that date's events, and recounts
 * headerCount. In selection mode, each selection change updates the fragment's bottom menu and the
 * selected count on its toolbar.
 */
package com.zalvono.dscam.timeLapse

import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.util.SVSDateUtils

class PageTimeLapseListAdapter(
    controller: TimeLapseController,
    swipeListView: SwipeListView,
    onItemClickListener: SwipeListAdapter.OnItemClickListener<TimeLapseModel, TimeLapseViewHolder>
) : BaseTimeLapseListAdapter(controller, swipeListView, onItemClickListener) {
        override val usingStickyHeader: Boolean
        get() = true

    override fun onSelectionChanged(selectedSet: HashSet<TimeLapseModel>) {
        super.onSelectionChanged(selectedSet)
        if (isSelectionMode) {
            (controller.getFragment() as? PageTimeLapseFragment)?.apply {
                updateBottomMenuItemStatus(selectedSet)
                updateSelectedTextOnToolbar(selectedSet.size)
            }
        }
    }

    override fun onBindHeader(holder: SwipeListAdapter.SwipeViewHolder<TimeLapseModel>) {
        if (holder is SwipeListAdapter.SwipeHeaderViewHolder) {
            holder.swipeableTitle?.text = holder.model.headerName
        }
    }

    override fun createHeaderModel(headerName: String): TimeLapseModel {
        // A header is a blank TimeLapseModel that carries only its header name.
        val model = TimeLapseModel()
        model.headerName = headerName
        return model
    }

    override fun generateListWithHeader(list: List<TimeLapseModel>): ArrayList<TimeLapseModel> {
        return generateListModel(list)
    }

    val selectedModelList: List<TimeLapseModel>
        get() = selectedSet.toList()

    /**
     * Headers follow first-seen date order. For example, events dated A, B, A give header A with
     * both A events, then header B with its event, and headerCount 2. The `!!` throws if fetchDate
     * returns null for an event's start date.
     */
    fun generateListModel(list: List<TimeLapseModel>): ArrayList<TimeLapseModel> {
        headerCount = 0
        val resultList = ArrayList<TimeLapseModel>()

        val detailList = list.filter { !it.isHeader }
        val dateList = detailList.map { SynoUtils.fetchDate(it.startDate) }
        val dateSet = dateList.distinct()
        dateSet.forEach { date ->
            headerCount++
            resultList.add(createHeaderModel(SVSDateUtils.getDateText(date!!)))

            val eventList = list.filter { SynoUtils.fetchDate(it.startDate) == date }
            resultList.addAll(eventList)
        }
        return resultList
    }
}

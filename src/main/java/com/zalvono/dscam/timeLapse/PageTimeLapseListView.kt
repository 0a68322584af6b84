/*
 * Shows a paged list of time-lapse items. More items are requested from TimeLapseController as the
 * user nears the end of the list. The empty message depends on whether time lapse is enabled, and
 * a banner can show the count of filtered results.
 */
package com.zalvono.dscam.timeLapse

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.ui.EndlessRecyclerViewScrollListener
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.core.util.synoStr

class PageTimeLapseListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : BaseTimeLapseListView<PageTimeLapseListAdapter>(context, attrs, defStyle) {

    var isTimeLapseEnabled = true

    override val isRefreshable = true

    override val emptyText: String
        get() {
            return if (isTimeLapseEnabled) R.string.str_no_event.str(context) else R.string.timelapse_empty_style_text.str(context)
        }

    override fun addListViewScrollListener() {
        super.addListViewScrollListener()
        // Sets the page size to how many item rows fit on screen below the action bar, using
        // integer division. For example, (1920 - 112) / 200 gives 9, with the remainder dropped.
        val pageSize = (App.getContext().resources.displayMetrics.heightPixels - SynoUtils.getDimension(R.dimen.action_bar_default_height)) / SynoUtils.getDimension(R.dimen.camera_item_height)
        listView.addOnScrollListener(ScrollListener(pageSize))
    }

    inner class ScrollListener(pageSize: Int) : EndlessRecyclerViewScrollListener(listView.layoutManager as LinearLayoutManager, pageSize) {
        /**
         * Shows the loading decoration first. It then passes the count of items already held to
         * the controller, so the next load knows how many are present.
         */
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            setLoadingItemDecorationVisible(true)
            TimeLapseController.loadData(totalItemsCount)
        }
    }

    fun setSearchResultLayoutVisibility(isVisible: Boolean) {
        binding.searchResultLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun updateSearchResult(searchCount: Int) {
        // Only counts above 1 use the plural string, so both 0 and 1 get the single-item text.
        val stringRes = if (1 < searchCount) R.string.str_filtered_items else R.string.str_one_filtered_item
        binding.searchResultLayout.setBackgroundColor(SynoUtils.getColor(R.color.rec_search_result_normal))
        binding.searchResultText.text = stringRes.synoStr(context, searchCount.toString())
    }
}

/*
 * This view hosts a swipeable list inside a pull-to-refresh layout and shows an empty-state view
 * in its place when no rows are visible. Subclasses supply images and texts for three states
 * (loading, filtered to nothing, and empty) and decide whether refresh is allowed. Setting adapter
 * wraps it in a new swipe manager, and setting isLoading or calling updateView picks which state
 * is shown. While an item is being swiped, pull-to-refresh is off, and it is turned back on when
 * the swipe ends. An optional search bar slides away as the list scrolls.
 */
package com.zalvono.dscam.reclist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.databinding.RefreshListViewBinding
import com.zalvono.dscam.ui.EmptyStyleView
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.ui.component.search.SVSSearchView
import com.zalvono.svslib.ui.utils.inflater
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager

abstract class ListViewWithEmptyStyle<Adapter : SwipeListAdapter<*, *>> : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initLayout()
    }

    /**
     * These are default empty-state contents. Subclasses override the ones they need, and
     * updateView chooses one set per state.
     */
    open val emptyImgId = -1
    open val filteredEmptyImgId = -1
    open val loadingImgId = -1
    open val emptyTitle: CharSequence? = null
    open val emptyText: CharSequence? = null
    open val emptyExtraText: CharSequence? = null
    open val emptyButtonText: CharSequence? = null
    open val filteredEmptyTitle: CharSequence? = null
    open val filteredEmptyText: CharSequence? = null
    open val filteredEmptyExtraText: CharSequence? = null
    open val filteredEmptyButtonText: CharSequence? = null
    open val loadingTitle: CharSequence? = null
    open val loadingText: CharSequence? = null
    open val loadingExtraText: CharSequence? = null
    open val loadingButtonText: CharSequence? = null
    open val emptyFooterText: CharSequence? = null
    open val emptyFooterExtraText: CharSequence? = null
    open val hasSearchBar = false

    /**
     * The layout is inflated into this view on first use, which happens during construction
     * through initLayout.
     */
    protected val binding by lazy { RefreshListViewBinding.inflate(inflater, this) }
    val emptyStyleView: EmptyStyleView
        get() = binding.emptyStyleView.root
    val searchBar: SVSSearchView
        get() = binding.searchBar

    /**
     * The list is created once and added to the container at index 0 by prependListView.
     */
    val listView by lazy { SwipeListView(context) }

    /**
     * Each assignment builds a new swipe manager, wraps the adapter for the list, attaches the
     * manager to the list and hands it back to the adapter. The swipe-dismiss animator has change
     * animations turned off.
     */
    var adapter: Adapter? = null
        set(value) {
            field = value
            val swipeManager = SynoRecyclerViewSwipeManager()
            swipeManager.setOnItemSwipeEventListener(swipeListener)
            listView.adapter = swipeManager.createWrappedAdapter(value!!)
            listView.itemAnimator = SwipeDismissItemAnimator().apply {
                supportsChangeAnimations = false
            }
            swipeManager.attachRecyclerView(listView)
            value.swipeManager = swipeManager
        }

    /**
     * This listener keeps a swipe gesture and a pull-to-refresh from running at the same time.
     */
    private val swipeListener = object : SynoRecyclerViewSwipeManager.OnItemSwipeEventListener {
        override fun onItemSwipeStarted(position: Int) = setRefreshLayoutEnabled(false)
        override fun onItemSwipeFinished(position: Int, result: Int, direction: Int) =
            setRefreshLayoutEnabled(true)
    }

    /**
     * Changing this value redraws the empty state at once.
     */
    var isLoading = false
        set(value) {
            field = value
            updateView()
        }

    /**
     * This is true when the adapter shows no rows after filtering, and also when there is no
     * adapter at all.
     */
    val isEmptyWhenFiltered
        get() = (adapter?.getListItemCount() ?: 0) <= 0

    val isEmpty
        get() = adapter?.getOriginListItemCount() ?: 0 == 0

    /**
     * Refresh stays disabled whenever isRefreshable is false, whatever the argument is.
     */
    fun setRefreshLayoutEnabled(blEnabled: Boolean) {
        val swipeRefreshLayout = binding.swipeRefreshLayout
        swipeRefreshLayout.isEnabled = blEnabled && isRefreshable
    }

    /**
     * Listeners run in the order they were added. A null listener is ignored, and the same lambda
     * instance is kept only once.
     */
    private val onRefreshListeners by lazy { arrayListOf<() -> Unit>() }
    fun addOnRefreshListener(listener: (() -> Unit)?) {
        if (listener != null && !onRefreshListeners.contains(listener)) {
            onRefreshListeners.add(listener)
        }
    }

    fun removeOnRefreshListener(listener: (() -> Unit)?) = onRefreshListeners.remove(listener)

    abstract val isRefreshable: Boolean

    /**
     * The swipe refresh layout calls this when the user pulls down to refresh.
     */
    protected open fun onRefresh() = onRefreshListeners.forEach { it() }

    protected open fun addListViewScrollListener() {
        if (hasSearchBar) {
            listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Slide the search bar's container out of view as the list scrolls
                    with(searchBar.parent as View) {
                        translationY =
                            (translationY - dy).coerceIn(-height.toFloat(), 0f)
                    }
                }
            })
        }
    }

    private fun initLayout() {
        initSwipeRefreshLayout()
        prependListView()
    }

    private fun initSwipeRefreshLayout() {
        val swipeRefreshLayout = binding.swipeRefreshLayout
        swipeRefreshLayout.setColorSchemeColors(SynoUtils.getColor(R.color.AC4))
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }
    }

    private fun prependListView() {
        // The list stays hidden until updateView decides whether rows or the empty state should
        // show.
        listView.isVisible = false
        addListViewScrollListener()
        binding.swipeRefreshLayoutContainer.addView(
            listView, 0, LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
        )
    }

    fun updateView() {
        // Pull-to-refresh is blocked while loading, and any running refresh spinner is stopped
        // here.
        setRefreshLayoutEnabled(!isLoading)
        binding.swipeRefreshLayout.isRefreshing = false

        // Each piece of content is chosen in the same order: loading first, then the filtered set
        // when filtering hid every row but the source list has items, otherwise the plain empty
        // set. For example, a filter hiding all 5 items selects the filtered texts.
        val emptyImgId = when {
            isLoading -> loadingImgId
            isEmptyWhenFiltered && !isEmpty -> filteredEmptyImgId
            else -> emptyImgId
        }

        val emptyTitle = when {
            isLoading -> loadingTitle
            isEmptyWhenFiltered && !isEmpty -> filteredEmptyTitle
            else -> emptyTitle
        }

        val emptyText = when {
            isLoading -> loadingText
            isEmptyWhenFiltered && !isEmpty -> filteredEmptyText
            else -> emptyText
        }

        val extraText = when {
            isLoading -> loadingExtraText
            isEmptyWhenFiltered && !isEmpty -> filteredEmptyExtraText
            else -> emptyExtraText
        }

        val buttonText = when {
            isLoading -> loadingButtonText
            isEmptyWhenFiltered && !isEmpty -> filteredEmptyButtonText
            else -> emptyButtonText
        }

        emptyStyleView.updateStyle(
            imgId = emptyImgId,
            title = emptyTitle,
            text = emptyText,
            extraText = extraText,
            buttonText = buttonText,
            footerText = if (isEmpty) emptyFooterText else null,
            footerExtraText = if (isEmpty) emptyFooterExtraText else null,
            isLoading = isLoading
        )

        // The list and the empty view swap based on the filtered count.
        emptyStyleView.isVisible = isEmptyWhenFiltered
        with(binding.loadingProgressView.root) {
            // The separate progress view shows only while loading with no loadingText, so the
            // empty view's own text is not doubled.
            isVisible = isLoading && (loadingText == null)
        }
        listView.isVisible = !isEmptyWhenFiltered
        // The search bar is hidden when there is nothing to search.
        searchBar.isVisible = hasSearchBar && !isEmpty
    }

}

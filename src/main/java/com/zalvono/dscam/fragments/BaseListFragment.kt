/*
 * Builds a list screen from a ListViewWithEmptyStyle and a swipe adapter, with search filtering, a
 * loading flag, a selected model and scrolling to it. onCreateView calls initView, which creates
 * the list view, creates the adapter for its inner list, wires the search bar and any stored
 * scroll listener, and finally calls the initialListView hook. Data listeners are attached in
 * onStart and removed in onStop, and data is pushed in through applyListData or appendListData.
 * The adapter is lateinit, so members that use it before onCreateView throw.
 */
package com.zalvono.dscam.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.annotation.CallSuper
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.reclist.ListViewWithEmptyStyle
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.model.Swipeable

/**
 * [FragmentWithLifecycleLog] with [ListViewWithEmptyStyle]
 *
 */
abstract class BaseListFragment<Model : Swipeable, Adapter : SwipeListAdapter<Model, *>, ListView : ListViewWithEmptyStyle<Adapter>> : FragmentWithLifecycleLog(){

    /**
     * Assigned in initView; reading it before then throws, which is why onResume checks
     * isAdapterInitialized first.
     */
    lateinit var adapter: Adapter

    val isAdapterInitialized: Boolean
        get() = this::adapter.isInitialized


    protected var listViewWithEmptyStyle: ListView? = null

    /**
     * Null before the view exists or when another kind of layout manager is used, in which case
     * scrolling is skipped.
     */
    protected val listViewLayoutManager : LinearLayoutManager?
        get() = (listViewWithEmptyStyle?.listView?.layoutManager as? LinearLayoutManager)

    /**
     * Invoked at most once, on the next onStart, and then cleared.
     */
    private var readyListener: (() -> Unit)? = null

    /**
     * Set before the view exists, it is only stored, and initView attaches it later; after that
     * the setter swaps listeners on the live list.
     */
    var scrollListener: OnScrollListener? = null
        set(value) {
            changeScrollListener(value, field)
            field = value
        }

    /**
     * Delegates to the adapter, so it throws if used before initView.
     */
    open var selectedModel: Model?
        get() = adapter.selectedModel
        set(value) {
            adapter.selectedModel = value
        }

    /**
     * Can be set early, because initView copies the stored value onto the new list view.
     */
    var isLoading = false
        set(value) {
            field = value
            listViewWithEmptyStyle?.isLoading = value
        }

    /**
     * List view UI creator
     */
    abstract fun createListView(container: ViewGroup): ListView

    /**
     * Adapter creator
     */
    abstract fun createAdapter(swipeListView: SwipeListView): Adapter

    protected open fun initialListView() {
        // OPTIONAL implementation
    }

    protected open fun addDataListener() {
        // OPTIONAL implementation
    }

    protected open fun removeDataListener() {
        // OPTIONAL implementation
    }

    /**
     * Returns null when container is null, since no list view is built then.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        container?.let { initView(it) }
        return listViewWithEmptyStyle
    }

    fun initView(container: ViewGroup) {
        val style = createListView(container)
        style.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        listViewWithEmptyStyle = style
        style.isLoading = isLoading
        // The adapter must come after the list view, because createAdapter receives its inner
        // SwipeListView.
        adapter = createAdapter(style.listView)
        style.adapter = adapter
        initSearchBar()
        scrollListener?.let { style.listView.addOnScrollListener(it) }
        // Runs last, so subclasses see a list that is fully wired.
        initialListView()
    }

    override fun onStart() {
        super.onStart()
        if (readyListener != null) {
            readyListener?.invoke()
            readyListener = null
        }
        // Listeners live from onStart to onStop, and onStop removes them before calling super.
        addDataListener()
    }

    @CallSuper
    override fun onStop() {
        removeDataListener()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on each resume, even when the data is unchanged.
        if (isAdapterInitialized) adapter.notifyDataSetChanged()
    }

    @Deprecated("use applyListData instead, which do not change isLoading status")
    open fun setListData(dataList: ArrayList<Model>) {
        adapter.listModel = dataList
        listViewWithEmptyStyle?.isLoading = false
        adapter.notifyDataSetChanged()
    }

    /**
     * Leaves the loading state alone and calls updateView on the list view before the rows are
     * rebound.
     */
    open fun applyListData(dataList: ArrayList<Model>) {
        adapter.listModel = dataList
        listViewWithEmptyStyle?.updateView()
        adapter.notifyDataSetChanged()
    }

    fun appendListData(dataList: ArrayList<Model>?) {
        // A null list does nothing; otherwise the items are added to the adapter's current list.
        dataList?.let {
            adapter?.listModel?.addAll(it)
            adapter?.notifyDataSetChanged()
        }
    }

    fun selectModelAndScroll(model: Model) {
        selectedModel = model
        scrollToSelectedItem()
    }

    fun clearFilter() {
        adapter.filterText = ""
    }


    private fun changeScrollListener(newListener: OnScrollListener?, oldListener: OnScrollListener?) {
        // Assigning an equal listener does nothing, and before initView the list is null, so only
        // the field changes.
        if (newListener != oldListener) {
            listViewWithEmptyStyle?.listView?.apply {
                oldListener?.let { removeOnScrollListener(oldListener) }
                newListener?.let { addOnScrollListener(newListener) }
            }
        }
    }

    open fun scrollToSelectedItem() {
        // The index comes from indexOf, so matching uses equals, and a model missing from the list
        // causes no scroll; for example, a model at index 4 scrolls to position 4 after the view's
        // pending work.
        selectedModel?.let { selectedModel ->
            val selectedModelIndex = adapter.listModel.indexOf(selectedModel)
            if (selectedModelIndex != -1) {
                view?.post {
                    listViewLayoutManager?.scrollToPosition(selectedModelIndex)
                }
            }
        }
    }

    @Deprecated("Use selectedModel", replaceWith = ReplaceWith("selectedModel"))
    val selectedPos: Int
        get() = adapter.listModel.indexOf(selectedModel)

    protected open fun resetSelection() {
        selectedModel = null
    }

    /**
     * The two posted one-pixel scrolls cancel out, so the list nudges its content without changing
     * the net offset.
     */
    fun updateUI() {
        view?.post {
            listViewWithEmptyStyle?.let {
                it.scrollBy(0, -1)
            }
            listViewWithEmptyStyle?.let {
                it.scrollBy(0, 1)
            }
        }
    }

    private fun initSearchBar() {
        listViewWithEmptyStyle?.let { listView ->
            listView.searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // unused
                    return false
                }

                // Each keystroke sets the adapter's filter text, and nothing happens if the list
                // view has no adapter; returning false leaves the SearchView's default handling in
                // place.
                override fun onQueryTextChange(newText: String): Boolean {
                    val adapter = listView.adapter
                    adapter?.filterText = newText
                    return false
                }
            })
        }
    }

}

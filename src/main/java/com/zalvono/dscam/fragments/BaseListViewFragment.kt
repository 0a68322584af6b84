/*
 * Builds a generic list screen that connects a RecyclerViewModel to a swipeable RecyclerView, a
 * pull-to-refresh layout, a search bar, and loading and empty views supplied by subclasses.
 * onCreate creates the views, then starts three collectors: UI state combined with the loading
 * flag sets which views are visible, the filtered list feeds the adapter, and the start of loading
 * closes any open swipe. Both row swipes and onListUiStateChange enable or disable pull-to-refresh
 * through setRefreshLayoutEnabled. Subclasses provide the adapter, the loading and empty bindings,
 * and isRefreshable.
 */
package com.zalvono.dscam.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.BaseSwipeListAdapter
import com.zalvono.dscam.databinding.ListFragmentContainerBinding
import com.zalvono.dscam.viewmodels.RecyclerViewModel
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

abstract class BaseListViewFragment<DataType, LoadingVB : ViewBinding, EmptyVB : ViewBinding> : FragmentWithLifecycleLog() {
    open val hasSearchBar: Boolean = true
    protected open val layoutManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    /**
     * Inflated and attached to loadingStyleContainer on first access, which is the first call to
     * onListUiStateChange; it reads binding, so the container view is built first.
     */
    protected val loadingBinding: LoadingVB by lazy {
        inflateLoading(layoutInflater, binding.loadingStyleContainer, true)
    }
    protected val emptyBinding: EmptyVB by lazy {
        inflateEmptyView(layoutInflater, binding.emptyStyleContainer, true)
    }
    protected val adapter: BaseSwipeListAdapter<DataType> by lazy { createAdapter() }
    protected open val recyclerViewModel: RecyclerViewModel<DataType> by viewModels()

    /**
     * The same binding is returned from onCreateView, but onCreate already touches it through
     * initLayout, so the whole hierarchy is built before onCreateView and is reused for the
     * fragment's lifetime.
     */
    protected val binding by lazy { ListFragmentContainerBinding.inflate(layoutInflater) }
    /**
     * While a row is being swiped, pull-to-refresh is disabled so the drag cannot start a refresh.
     * It is re-enabled when the swipe finishes, whatever the result.
     */
    private val swipeListener = object : SynoRecyclerViewSwipeManager.OnItemSwipeEventListener {
        override fun onItemSwipeStarted(position: Int) {
            setRefreshLayoutEnabled(false)
        }

        override fun onItemSwipeFinished(position: Int, swipedPosition: Int, result: Int) {
            setRefreshLayoutEnabled(true)
        }
    }
    internal val swipeManager by lazy { SynoRecyclerViewSwipeManager() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        initRecyclerView()
        initSearchBar()

        lifecycleScope.launch {
            // combine emits whenever either flow emits, pairing it with the latest value of the
            // other, so visibility is recomputed on both state changes and loading changes.
            combine(
                recyclerViewModel.uiStateFlow,
                recyclerViewModel.isLoadingState
            ) { listUiState, isLoading ->
                Pair(listUiState, isLoading)
            }.collect { onListUiStateChange(it.first, it.second) }
        }

        lifecycleScope.launch {
            recyclerViewModel.filteredItemListFlow
                .collect { adapter.submitListData(it) }
        }

        lifecycleScope.launch {
            // When loading starts, any open swipe is closed.
            recyclerViewModel.isLoadingState
                .collect { isLoading ->
                    if (isLoading) swipeManager.closeAllSwipe()
                }
        }
    }
    /**
     * The four visibility rules can overlap. For example, Initializing shows only the loading
     * view, Empty or Error shows only the empty view, and FilterEmpty leaves only the search bar
     * (if hasSearchBar is set) so the user can change the filter.
     */
    open fun onListUiStateChange(uiState: RecyclerViewModel.RecyclerUiState, isLoading: Boolean) {
        setRefreshLayoutEnabled(!isLoading)
        binding.swipeRefreshLayout.isRefreshing = false

        // loading view
        loadingBinding.root.visibility = if (uiState == RecyclerViewModel.RecyclerUiState.Initializing) View.VISIBLE else View.GONE

        // empty / error view
        emptyBinding.root.visibility = if (listOf(RecyclerViewModel.RecyclerUiState.Empty, RecyclerViewModel.RecyclerUiState.Error).contains(uiState)){
            View.VISIBLE
        } else {
            View.GONE
        }

        // recycler view
        binding.recyclerView.visibility = if (uiState == RecyclerViewModel.RecyclerUiState.Normal) View.VISIBLE else View.GONE

        // search bar view
        binding.searchBar.root.visibility = if (hasSearchBar && listOf(RecyclerViewModel.RecyclerUiState.Normal, RecyclerViewModel.RecyclerUiState.FilterEmpty).contains(uiState)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    fun setRefreshLayoutEnabled(isEnabled: Boolean) {
        // A callback returning true tells SwipeRefreshLayout that the child can still scroll up,
        // which blocks the pull. A refresh therefore starts only when enabled, when
        // isRefreshable() is true at gesture time, and when the list is at its top. Each call
        // replaces the previous callback.
        binding.swipeRefreshLayout.setOnChildScrollUpCallback { _, _ -> !isEnabled || !isRefreshable() || binding.recyclerView.canScrollVertically(-1) }
    }

    protected fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        binding.recyclerView.addOnScrollListener(listener)
    }

    private fun initLayout() {
        binding.swipeRefreshLayout.apply {
            setColorSchemeColors(requireContext().getColor(R.color.AC4))
            setOnRefreshListener {
                // The spinner is cleared at once, and the refresh runs in lifecycleScope, so it is
                // cancelled with the fragment.
                binding.swipeRefreshLayout.isRefreshing = false
                lifecycleScope.launch { recyclerViewModel.refreshListItems() }
            }
        }
    }

    private fun initRecyclerView() {
        swipeManager.setOnItemSwipeEventListener(swipeListener)
        binding.recyclerView.apply {
            // The RecyclerView holds the swipe manager's wrapped adapter, while submitListData
            // goes to the unwrapped adapter.
            adapter = swipeManager.createWrappedAdapter(this@BaseListViewFragment.adapter)
            itemAnimator = SwipeDismissItemAnimator().apply {
                supportsChangeAnimations = false
            }
            layoutManager = this@BaseListViewFragment.layoutManager
        }
        swipeManager.attachRecyclerView(binding.recyclerView)
    }

    private fun initSearchBar() {
        binding.searchBar.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit pushes the full text as the filter, and filteredItemListFlow then
                // delivers the result to the adapter.
                recyclerViewModel.updateFilterString(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
    }

    /**
     * Checked on each pull gesture through the scroll-up callback, not once.
     */
    protected abstract fun isRefreshable(): Boolean
    protected abstract fun inflateEmptyView(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): EmptyVB
    protected abstract fun inflateLoading(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): LoadingVB
    abstract fun createAdapter(): BaseSwipeListAdapter<DataType>
}

/*
 * Shows the time-lapse recording list screen. It nests the base fragment's list view inside its
 * own layout with a toolbar, wires the toolbar menu for search and selection, and lets a
 * TimeLapseController load, filter and page the data. In onViewCreated the controller gets the
 * adapter and a data listener before the first loadData call, so reload, filter and load-more
 * results flow back into the list and the toolbar buttons. Filtering goes through a separate
 * activity, whose OK result updates the controller's filter and reloads. Back press leaves
 * selection mode before popping the back stack.
 */
package com.zalvono.dscam.timeLapse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.bee.cam.ui.extension.checkToPopBackStack
import com.zalvono.bee.cam.ui.extension.registerBackPressedCallback
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.SwipeListSelectionModeInterface
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.util.SVSStringUtils
import com.zalvono.svslib.core.vos.rec.SVSRecListVo
import com.zalvono.svslib.ui.utils.context

class PageTimeLapseFragment :
    BaseTimeLapseFragment<PageTimeLapseListAdapter, PageTimeLapseListView>(),
    SelectionModeInterface<PageTimeLapseListView>, PageFragmentInterface, FilterInterface {

    override var isInSelectionMode = false
    override var toolbar: Toolbar? = null

    override val optionsMenuLayoutId = R.menu.menu_rec_list
    override val fragmentId = R.id.nav_timeLapse_list
    override val titleId = R.string.time_lapse
    val title: String
        get() = SVSStringUtils.getString(titleId)
    override val needToShowSelectionButton: Boolean
        get() = true
    override val listController: TimeLapseController
        get() = controller

    override val fragment: PageTimeLapseFragment
        get() = this

    override val menu: Menu?
        get() = toolbar?.menu

    override val adapterInterface: SwipeListSelectionModeInterface
        get() = adapter

    override val listView: PageTimeLapseListView?
        get() = listViewWithEmptyStyle

    /**
     * Looked up through requireView on every access, so it may only be read while the fragment's
     * view exists; otherwise requireView throws.
     */
    override val filterCancelButton: View
        get() = requireView().findViewById(R.id.search_result_btn_cancel)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class builds the list view in super.onCreateView; it is nested inside
        // fl_list_container, and this layout supplies the toolbar around it.
        val view = inflater.inflate(R.layout.fragment_time_lapse, container, false)
        val listContainer = view.findViewById<ViewGroup>(R.id.fl_list_container)
        listContainer.addView(super.onCreateView(inflater, container, savedInstanceState))
        return view
    }

    /**
     * Selection is offered only to users holding the recording privilege.
     */
    override fun needToEnableSelectionButton(): Boolean {
        return BCPrivilegeManager.hasRecPrivilege()
    }

    override fun createAdapter(
        swipeListView: SwipeListView,
        itemClickListener: SwipeListAdapter.OnItemClickListener<TimeLapseModel, TimeLapseViewHolder>
    ): PageTimeLapseListAdapter {
        return PageTimeLapseListAdapter(controller, swipeListView, itemClickListener)
    }

    override fun createListView(container: ViewGroup): PageTimeLapseListView {
        val listView = PageTimeLapseListView(container.context)
        // Pull-to-refresh goes through this class's loadData override, so it also gets the
        // button-disabling and search-bar-hiding steps.
        listView.addOnRefreshListener { loadData() }
        // The callback writes to the listView property rather than the local view, so it updates
        // whichever list view is current when the enable state changes.
        controller.addTimeLapseEnableStateListener { enabled ->
            this@PageTimeLapseFragment.listView?.isTimeLapseEnabled =
                enabled
        }
        return listView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // In selection mode the normal options menu is not inflated, and a layout id of 0 skips
        // inflation entirely.
        if (!isInSelectionMode && optionsMenuLayoutId != 0) {
            menuInflater.inflate(optionsMenuLayoutId, menu)
        }
        // The selection button is enabled only when the adapter holds at least one item.
        val needEnableSelection = adapter.itemCount != 0
        updateSelectionButtonStatus(needEnableSelection)
        // Search is offered only when the controller's lapse map has entries.
        setSearchButtonEnabled(!TimeLapseController.getLapseMap().isEmpty())
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Returning true marks the item as handled by this provider; any other item returns false
        // and is left to other handlers.
        return when (menuItem.itemId) {
            R.id.menu_item_rec_search -> {
                openFilterActivity()
                true
            }
            R.id.menu_item_rec_select -> {
                enterSelectionMode()
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initToolbar must run before initMenuHost, which adds the menu provider to the toolbar it
        // found; with no toolbar, no menu is added.
        EdgeToEdgeHelper.setupContentRange(view)
        initToolbar()
        initMenuHost()
        initSelectionMode()
        // The adapter and data listener must be set before loadData below, or the first results
        // would have nowhere to go.
        controller.setAdapter(adapter)
        controller.setTimeLapseDataListener(createDataListener())
        setSearchResultCancelListener {
            controller.clearFilterAndRefresh()
        }
        loadData()
    }

    override fun loadData() {
        // Buttons are disabled only when a load is not already running, but super.loadData is
        // still called every time. They are turned back on by updateFragmentStatus when
        // onReloadCompleted fires.
        listViewWithEmptyStyle?.apply {
            setSearchResultLayoutVisibility(false)
            if (!isLoading) {
                isLoading = true
                updateSelectionButtonStatus(false)
                setSearchButtonEnabled(false)
            }
        }
        super.loadData()
    }

    override fun onResume() {
        super.onResume()
        initBackPressedCallback()
        // The back callback is registered again on every resume.
        UdcManager.getInstance().setCurrentScreen(activity, this::class.java.name)
    }

    override fun onItemClick(holder: TimeLapseViewHolder) {
        // Playback gets the adapter's whole data list along with the tapped model; without the
        // playback privilege, an error dialog is shown instead.
        if (BCPrivilegeManager.userPrivilege.allowPlayback) {
            FloatingPlayerManager.play(holder.context, holder.model, adapter.getDataList())
        } else {
            SynoUtils.getPlaintAlertDialogBuilder(
                context,
                R.string.error,
                R.string.tip_play_event_priv
            ).show()
        }
    }

    override fun openFilterActivity() {
        // The request code must match the check in onActivityResult.
        SynoUtils.startActivityForResultWithFlag(
            tagName, this, controller.buildIntentWithFilterModel(
                App.getContext()
            ), TimeLapseFilterActivity.REQUEST_FILTER
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the filter activity changes the filter; a cancelled result leaves
        // the current filter and list untouched.
        if (requestCode == TimeLapseFilterActivity.REQUEST_FILTER
            && resultCode == Activity.RESULT_OK
        ) {
            controller.updateFilterModel(data) { loadData() }
        }
    }


    private fun initToolbar() {
        toolbar = view?.findViewById(R.id.toolbar)
        toolbar?.findViewById<TextView>(R.id.toolbar_title)?.apply {
            text = title
        }
    }

    private fun initMenuHost() {
        // Bound to the view lifecycle at RESUMED, so the menu items are present only while the
        // view is resumed and are dropped when the view is destroyed.
        toolbar?.addMenuProvider(
            this,
            fragment.viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun updateFragmentStatus() {
        // hasData is true unless the list view reports itself empty, so a missing list view counts
        // as having data.
        val hasData = listViewWithEmptyStyle?.isEmpty != true
        updateSelectionButtonStatus(hasData)
        updateSearchResultBar()
        if (isInSelectionMode) {
            setSelectButtonEnabled(true)
        }
        // After a reload, search is enabled whether or not any data came back.
        setSearchButtonEnabled(true)
    }

    private fun updateSearchResultBar() {
        // The result bar is shown only while a filter is active, and it displays the controller's
        // total count.
        listViewWithEmptyStyle?.setSearchResultLayoutVisibility(controller.isTimeLapseFiltered)
        listViewWithEmptyStyle?.updateSearchResult(controller.getTotalTimeLapseCount())
    }

    private fun createDataListener(): TimeLapseController.TimeLapseDataListener {
        return object : TimeLapseController.TimeLapseDataListener {
            /**
             * Ends a full reload: refreshes rows, drops any selection left from the old data,
             * restores the buttons, and clears the loading state and loading decoration.
             */
            override fun onReloadCompleted() {
                adapter.notifyDataSetChanged()
                controller.clearSelectedModel()

                updateFragmentStatus()
                listViewWithEmptyStyle?.isLoading = false
                listViewWithEmptyStyle?.setLoadingItemDecorationVisible(false)
                listViewWithEmptyStyle?.scrollBy(0, 0)
            }

            override fun onDataStateChanged() {
                adapter.notifyDataSetChanged()
            }

            /**
             * When time lapse is enabled, a successful result replaces the list with the mapped
             * events, and null events give an empty list. A failed or null result leaves the list
             * as it was.
             */
            override fun onDataFiltered(isTimeLapseEnabled: Boolean, result: SVSRecListVo?) {
                if (isTimeLapseEnabled) {
                    if (result != null && result.isSuccess) {
                        val modelList = result.data?.events?.map(::TimeLapseModel)
                        setListData(ArrayList(modelList ?: mutableListOf()))
                    }
                } else {
                    setListData(ArrayList()) // Force this to show no record
                }
            }

            /**
             * A successful page is appended; null events pass null to appendListData. The loading
             * decoration is hidden on every path, including failure.
             */
            override fun onDataLoadMoreCompleted(
                isTimeLapseEnabled: Boolean,
                result: SVSRecListVo?
            ) {
                if (isTimeLapseEnabled) {
                    if (result != null && result.isSuccess) {
                        val modelList = result.data?.events?.map(::TimeLapseModel)
                        appendListData(modelList?.let { ArrayList(it) })
                    }
                } else {
                    setListData(ArrayList()) // Force this to show no record
                }
                listViewWithEmptyStyle?.setLoadingItemDecorationVisible(false)
            }
        }
    }

    private fun initBackPressedCallback() {
        // In selection mode, back only leaves selection mode and consumes the event. Otherwise the
        // result of checkToPopBackStack decides whether the event is consumed.
        requireActivity().registerBackPressedCallback {
            when {
                isInSelectionMode -> {
                    leaveSelectionMode()
                    true
                }
                else -> {
                    checkToPopBackStack()
                }
            }
        }
    }
}

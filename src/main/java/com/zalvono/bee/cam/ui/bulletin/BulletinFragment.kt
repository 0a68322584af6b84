/*
 * Shows the bulletin screen: a pager of notification tabs, a tab strip, a button that opens a
 * popup menu, and a snackbar for firmware update results. When the view is created, a coroutine
 * tied to the view lifecycle builds the pager from tabs chosen by whether the user is an admin. It
 * then wires the tab strip, the button and the snackbar, starts collecting UI actions, and asks
 * the view model to scroll to the top and refresh. The view model belongs to the activity, so its
 * state outlives this fragment's view, and onResume and onPause mark when notifications are being
 * viewed.
 */
package com.zalvono.bee.cam.ui.bulletin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.bee.cam.ui.bulletin.model.BulletinTab
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.dscam.activities.NotificationSettingsActivity
import com.zalvono.dscam.fragments.BaseFragment
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import com.zalvono.dscam.utils.SynoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BulletinFragment : BaseFragment(
    R.string.bulletin_page_title, R.id.nav_bulletin
) {
    private val fragmentInfo: PrimaryFragmentInfo = PrimaryFragmentInfo.BULLETIN
    override fun getFragmentInfo() = fragmentInfo

    /**
     * Scoped to the activity, so this fragment and anything else using the activity's store get
     * the same instance and the same uiAction stream.
     */
    internal val viewModel: BulletinViewModel by activityViewModels { BulletinViewModel.FACTORY }

    private var viewPager: ViewPager2? = null
    private var pagerAdapter: ScreenSlidePagerAdapter? = null
    private lateinit var snackbarController: SnackbarController

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bc_fragment_bulletin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews suspends while the admin check runs, so collecting actions and refreshing
        // start only after the pager and tabs exist; the coroutine is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            initViews()
            observeViewModels()
            viewModel.scrollToTop()
            viewModel.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // viewNotifications runs first on each resume, then startViewingNotifications; onPause
        // ends the period with stopViewingNotifications.
        viewModel.viewNotifications()
        viewModel.startViewingNotifications()
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopViewingNotifications()
    }

    private suspend fun initViews() {
        // Must run before initTabLayout, which returns early while the pager or adapter is still
        // null.
        initPager()
        initTabLayout()
        initMoreButton()
        initSnackbarController()
    }

    private suspend fun initPager() {
        viewPager = view?.findViewById(R.id.pager)
        val tabs = getTabs()
        pagerAdapter = ScreenSlidePagerAdapter(this@BulletinFragment, tabs)
        viewPager?.adapter = pagerAdapter
        // Swiping is off, so pages change only through tab taps or Page actions. Saving state is
        // also off, so the pager does not restore its own position.
        viewPager?.isUserInputEnabled = false
        viewPager?.isSaveEnabled = false
    }

    private fun initTabLayout() {
        val tabLayout = view?.findViewById<TabLayout>(R.id.tab_layout)
        if (tabLayout == null || viewPager == null || pagerAdapter == null) return
        TabLayoutMediator(tabLayout, viewPager!!) { tab, position ->
            tab.text = getString(pagerAdapter!!.tabs[position].tabTitleResID)
        }.attach()
        val tabLayoutIndicator = ContextCompat.getDrawable(
            requireContext(), R.drawable.bc_bg_tab_layout_indicator
        )
        tabLayout.setSelectedTabIndicator(tabLayoutIndicator)
        // With a single tab, as for non-admin users who only get Event, itemCount is 1 and the
        // strip is hidden.
        tabLayout.visibility = if (pagerAdapter!!.itemCount > 1) View.VISIBLE else View.GONE
    }

    private fun initMoreButton() {
        val button = view?.findViewById<ImageButton>(R.id.ib_more) ?: return
        button.visibility = View.VISIBLE
        button.apply {
            setOnClickListener {
                val listener = object : BulletinPopupMenu.OnActionClickListener {
                    override fun onReadAllClick() {
                        // Marks as read only the category of the visible tab, then refreshes.
                        readCurrentPageNotifications()
                        viewModel.refresh()
                    }

                    override fun onSettingsClick() {
                        openNotificationSettingsPage()
                    }
                }

                BulletinPopupMenu(requireContext(), button, listener).show()
            }
        }
    }

    private fun initSnackbarController() {
        val parentView = requireView()
        // The callback reads snackbarController, which this statement assigns; it only runs later,
        // so the lateinit is set by then.
        snackbarController = SnackbarController(
            viewLifecycleOwner,
            parentView,
            parentView.findViewById<View>(R.id.bc_snackbar_anchor),
            { snackbarState ->
                when (snackbarState) {
                    is BCSnackbarState.FirmwareUpdate.Upgrade -> {
                        // On success the completed message is used, otherwise the failed one, and
                        // the camera name is filled in with String.format.
                        val text = if (snackbarState.succeed) {
                            getString(R.string.snackbar_firmware_update_completed)
                        } else {
                            getString(R.string.snackbar_firmware_update_failed)
                        }.format(snackbarState.cameraName)
                        snackbarController.show(text)
                    }

                    else -> {} // Do nothing
                }
            }
        )
    }

    private fun observeViewModels() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again on the next
            // start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiAction.collect(::handleBulletinUiAction)
            }
        }
    }

    internal fun readCurrentPageNotifications() {
        if (pagerAdapter == null || viewPager == null) return
        val position = viewPager!!.currentItem
        // When is exhaustive over BulletinTab, so adding a tab type requires a branch here.
        // currentItem indexes the same tabs list the adapter was built from.
        val category = when (pagerAdapter!!.tabs[position]) {
            BulletinTab.Event -> BulletinCategory.Event
            BulletinTab.Camera -> BulletinCategory.Camera
        }
        viewModel.readNotifications(category)
    }

    internal fun openNotificationSettingsPage() {
        val intent = Intent(activity, NotificationSettingsActivity::class.java)
        SynoUtils.startActivityWithFlag(tagName, this@BulletinFragment, intent)
    }


    internal fun handleBulletinUiAction(action: BulletinUiAction) {
        when (action) {
            is BulletinUiAction.Page -> {
                // pageIndex is used directly as the pager position; ViewPager2 clamps it into the
                // adapter's item range.
                viewPager?.setCurrentItem(action.tab.pageIndex)
            }
            // The pages act on ScrollToTop and Refresh themselves.
            else -> {}
        }
    }

    private suspend fun getTabs(): List<BulletinTab> {
        return if (isUserAdmin()) ADMIN_TABS else NORMAL_USER_TABS
    }

    private suspend fun isUserAdmin(): Boolean {
        // The blocking admin lookup runs on the IO dispatcher, and the caller resumes on its own
        // dispatcher.
        return withContext(Dispatchers.IO) { SynoUtils.isUserAdmin() }
    }

    companion object {
        private val ADMIN_TABS = listOf(BulletinTab.Event, BulletinTab.Camera)
        private val NORMAL_USER_TABS = listOf(BulletinTab.Event)
    }
}

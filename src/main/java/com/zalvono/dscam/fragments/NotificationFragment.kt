/*
 * Shows one bulletin tab's notification list by connecting a NotificationListView to a view model
 * owned by this fragment and to two view models shared by the activity. onCreateView inflates the
 * list, sends item clicks to the main view model as actions, and sends pull-to-refresh to the
 * fragment's own model. onViewCreated registers collectors and then asks for the first load. The
 * collectors run only while the view is at least STARTED. They push list data and the refreshing
 * flag into the view, and they react to scroll-to-top and refresh requests from the bulletin view
 * model. The tab given to the constructor picks the category that both the view model and the list
 * view use.
 */
package com.zalvono.dscam.fragments

import com.zalvono.dscam.fragments.info.FragmentInfo
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.ui.bulletin.BulletinUiAction
import com.zalvono.bee.cam.ui.bulletin.BulletinViewModel
import com.zalvono.bee.cam.ui.bulletin.NotificationViewModel
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.bee.cam.ui.bulletin.model.BulletinTab
import com.zalvono.bee.cam.ui.bulletin.model.NotificationAction
import com.zalvono.bee.cam.ui.main.MainViewModel
import com.zalvono.dscam.R
import com.zalvono.dscam.ui.BaseListView
import com.zalvono.dscam.views.NotificationListView
import kotlinx.coroutines.launch

class NotificationFragment(private val tab: BulletinTab) :
    BaseFragment(R.string.str_notification, R.id.nav_bulletin) {

    override fun getFragmentInfo(): FragmentInfo? = null

    private val mainViewModel: MainViewModel by activityViewModels { MainViewModel.FACTORY }
    private val bulletinViewModel: BulletinViewModel by activityViewModels { BulletinViewModel.FACTORY }
    /**
     * Scoped to this fragment, so each instance gets its own model. The initializer calls
     * requireContext(), so the model must first be accessed only while the fragment is attached.
     */
    private val viewModel: NotificationViewModel by viewModels {
        viewModelFactory {
            initializer {
                NotificationViewModel(
                    category,
                    BCPushDataManager.getInstance(),
                    BCPushManager.getInstance(),
                    ResourceRepository(requireContext().applicationContext)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks the fragment manager to keep this same instance, and so its constructor tab, across
        // configuration changes instead of creating a new one.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val listView = inflater.inflate(
            R.layout.fragment_notification_list,
            container,
            false
        ) as NotificationListView
        // The collectors below cast mListView back to NotificationListView, so it must be set here
        // before observeViewModel runs.
        mListView = listView

        listView.let {
            it.setCategory(category)
            it.setFragment(this)
            it.setOnNotificationClickListener { _, model ->
                val action = NotificationAction.getAction(model.eventId, model.notificationTypeId)
                mainViewModel.sendNotificationAction(action)
            }
            it.setRefreshListener { viewModel.refresh() }
            it.updatePageView(BaseListView.PAGE_STATE.NORMAL)
        }
        return listView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        // The collectors are registered before this first load. They begin collecting once the
        // view reaches STARTED and then show its result.
        viewModel.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Event and Camera tabs map to the matching category. Any other tab falls back to All.
     */
    private val category: BulletinCategory
        get() = when (tab) {
            BulletinTab.Event -> BulletinCategory.Event
            BulletinTab.Camera -> BulletinCategory.Camera
            else -> BulletinCategory.All
        }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts on return, so
            // a stopped view receives no updates.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.displayListModel.collect {
                    (mListView as NotificationListView).setListModel(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.isRefresh.collect {
                    (mListView as NotificationListView).setRefreshing(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // This view model is shared by the activity, so one action may reach each
                // notification fragment that is collecting it.
                bulletinViewModel.uiAction.collect {
                    handleBulletinUiAction(it)
                }
            }
        }
    }

    private fun handleBulletinUiAction(action: BulletinUiAction) {
        // Only ScrollToTop and Refresh change anything here. Every other action is ignored.
        when (action) {
            is BulletinUiAction.ScrollToTop -> {
                (mListView as NotificationListView).scrollToTop()
            }
            is BulletinUiAction.Refresh -> {
                viewModel.refresh()
            }
            else -> Unit
        }
    }

    companion object {
        private val TAG: String = NotificationFragment::class.java.name
        const val AUTO_PLAY_NOTI_TAG = "auto_play_notification"
    }
}

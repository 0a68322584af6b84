/*
 * Notification list under the floating player, with its header shown in the control panel. Tapping
 * a non-header row selects and scrolls to it and marks it read in the holder at once. It then
 * hands the read state to BCPushDataManager on an IO coroutine tied to the fragment's lifecycle,
 * and starts playback of that notification in the floating player.
 */
package com.zalvono.dscam.reclist

import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerNotificationListAdapter
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.NotificationModel
import com.zalvono.dscam.views.SwipeListView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayerNotificationListFragment : PlayerBaseListFragment<NotificationModel, FloatingPlayerNotificationListAdapter, PlayerNotificationListView>() {
    override fun prepareHeader() {
        prepareNotificationHeader()
    }

    private fun createNotificationCallbackListener(): SwipeListAdapter.OnItemClickListener<NotificationModel, FloatingPlayerNotificationListAdapter.NotificationViewHolder> {
        return object : SwipeListAdapter.OnItemClickListener<NotificationModel, FloatingPlayerNotificationListAdapter.NotificationViewHolder> {
            override fun onItemClicked(holder: FloatingPlayerNotificationListAdapter.NotificationViewHolder, position: Int) {
                // Header rows ignore taps.
                if (!holder.isHeader()) {
                    selectModelAndScroll(holder.model)
                    // Set before the background write, so the row shows as read without waiting
                    // for it.
                    holder.isRead = true

                    // Runs off the main thread, and is cancelled with the fragment's lifecycle
                    // scope.
                    lifecycleScope.launch(Dispatchers.IO) {
                        BCPushDataManager.getInstance().readNotification(holder.model.id, true)
                    }

                    floatingPlayer?.play(holder.model)
                }
            }
        }
    }

    fun prepareNotificationHeader() {
        playerControlPanel?.showHeader(true)
    }

    /**
     * Matches the NOTIFICATION branch of newInstance.
     */
    override var type: FragmentType = FragmentType.NOTIFICATION

    override fun createAdapter(swipeListView: SwipeListView): FloatingPlayerNotificationListAdapter {
        // playerInfo and floatingPlayer are read once, here; if the player is not yet set, the
        // adapter receives nulls.
        return FloatingPlayerNotificationListAdapter(swipeListView, createNotificationCallbackListener(), playerInfo, floatingPlayer)
    }

    override fun createListView(container: ViewGroup): PlayerNotificationListView {
        return PlayerNotificationListView(container.context)
    }
}

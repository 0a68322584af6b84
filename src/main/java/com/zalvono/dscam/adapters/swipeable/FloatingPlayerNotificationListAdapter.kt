/*
 * Notification list shown with the floating player. The header is a NotificationModel typed
 * HEADER, and each row is bound by NotificationViewHolder. That holder runs the base notification
 * binding, then shows the selected-color bar and writes the event time as date plus time.
 */
package com.zalvono.dscam.adapters.swipeable

import android.view.View
import com.zalvono.dscam.models.NotificationModel
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.dscam.views.SwipeListView

class FloatingPlayerNotificationListAdapter(
    swipeListView: SwipeListView,
    onItemClickListener: SwipeListAdapter.OnItemClickListener<NotificationModel, FloatingPlayerNotificationListAdapter.NotificationViewHolder>,
    playerInfo: View?,
    floatingPlayer: NewFloatingPlayer?
) : FloatingPlayerListAdapter<NotificationModel, FloatingPlayerNotificationListAdapter.NotificationViewHolder>(swipeListView, onItemClickListener, playerInfo, floatingPlayer) {

    override fun createSwipeViewHolder(adapter: SwipeListAdapter<NotificationModel, NotificationViewHolder>, itemView: View)
            : NotificationViewHolder {
        // The holder is built with this adapter itself rather than with the adapter argument.
        return NotificationViewHolder(this, itemView)
    }

    override fun createHeaderModel(headerName: String): NotificationModel {
        // The header model carries only the HEADER type and no name.
        return NotificationModel(NotificationModel.ModelType.HEADER)
    }

    class NotificationViewHolder(adapter: SwipeListAdapter<NotificationModel, NotificationViewHolder>, containerView: View) : NotificationBaseViewHolder(adapter, containerView) {

        override fun onBind(position: Int) {
            super.onBind(position)
            // The color bar is made visible on every row this holder binds.
            contentBinding.playerListSelectedColorBar.visibility = View.VISIBLE
            // Runs after super.onBind, so this date-with-time text replaces whatever the base
            // binding put in eventTime.
            eventTime.text = SynoUtils.getDateTextWithTime(model.eventTime)
        }
    }
}

/*
 * Base swipe view holder for notification rows. It lazily inflates the notification layout into
 * the container. On bind it loads the thumbnail, fills in the message and time, and sets the read
 * state. Each assignment to isRead restyles both texts, and the label of the READ swipe option is
 * also chosen from isRead. The holder adds READ to the left options and DELETE to the right ones,
 * and routes taps on those two options to its own listeners.
 */
package com.zalvono.dscam.adapters.swipeable

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter.SwipeOption
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter.SwipeOptionView
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter.SwipeViewHolder
import com.zalvono.dscam.databinding.ItemNotificationListBinding
import com.zalvono.dscam.models.NotificationModel
import com.zalvono.dscam.net.svswebapi.ApiSrvSnapshot
import com.zalvono.dscam.utils.NetworkUtils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.ui.utils.context
import com.zalvono.svslib.ui.utils.setImageBitmapWithErrorCheck

/**
 * A swipe view holder customized for notification models.
 */
abstract class NotificationBaseViewHolder(
    adapter: SwipeListAdapter<NotificationModel, out NotificationBaseViewHolder>,
    itemView: View
) : SwipeViewHolder<NotificationModel>(adapter, itemView) {

    /**
     * Inflation happens on first access and attaches to the container, so the container must be
     * available before any of the view getters below are used.
     */
    protected val contentBinding: ItemNotificationListBinding by lazy {
        ItemNotificationListBinding.inflate(layoutInflater, getContainer(), true)
    }

    val message: TextView
        get() = contentBinding.message

    protected val eventTime: TextView
        get() = contentBinding.eventTime

    val thumbnail: ImageView
        get() = contentBinding.notiThumbnail

    /**
     * The setter restyles the texts on every assignment, even when the value does not change, so
     * each bind reapplies the styling to a recycled row.
     */
    var isRead = false
        get() = field
        set(read) {
            field = read
            updateNotificationInfo()
        }

    /**
     * The base options are prepared first, so READ is added after any left options the superclass
     * supplies.
     */
    override fun prepareLeftOptionList() {
        super.prepareLeftOptionList()
        leftOptionList.add(NotificationOption.READ)
    }

    override fun prepareRightOptionList() {
        super.prepareRightOptionList()
        rightOptionList.add(NotificationOption.DELETE)
    }

    /**
     * isRead is set last so its styling applies to the texts that were just bound.
     */
    override fun onBind(position: Int) {
        super.onBind(position)
        updateSnapshot()
        message.text = model.messageText
        eventTime.text = model.eventTimeText
        isRead = model.isRead
    }

    override fun onBindOptionButtonText(option: SwipeOption, optionView: SwipeOptionView, text: String) {
        // The text passed in is ignored for READ; the label comes from isRead, so a read row shows
        // the "unread" action and an unread row shows the "read" action.
        if (option === NotificationOption.READ) {
            // Determine the text of the READ option according to the read state.
            super.onBindOptionButtonText(option, optionView, NotificationOption.READ.getText(isRead))
            // Shrink the text size and scroll it to show the whole text.
            optionView.setTextSize(10f)
            optionView.setTextEllipsisStyle(TextUtils.TruncateAt.MARQUEE, 5)
        } else {
            super.onBindOptionButtonText(option, optionView, text)
        }
    }

    override fun getOptionOnClickListener(option: SwipeOption): View.OnClickListener? {
        // Options are matched by identity against the enum constants, and any other option falls
        // back to the superclass listener.
        return if (option === NotificationOption.DELETE) {
            deleteOnClickListener
        } else if (option === NotificationOption.READ) {
            readOnClickListener
        } else {
            super.getOptionOnClickListener(option)
        }
    }

    private val deleteOnClickListener: View.OnClickListener
        get() = View.OnClickListener {
            // TODO
        }

    private val readOnClickListener: View.OnClickListener
        get() = View.OnClickListener {
            // TODO
        }

    /**
     * Update the snapshot. If available snapshot exists in current model, it will be used.
     * Otherwise uses the snapshot URL to load an image online.
     */
    private fun updateSnapshot() {
        // Clearing cancels any pending load on this ImageView, so a recycled holder cannot show an
        // image requested for its previous model.
        Glide.with(context!!).clear(thumbnail)
        // The model is captured so the callbacks below update the cache of the model the load
        // began for, even if the holder is rebound while the load runs.
        val currentModel = model
        val snapshot = currentModel.snapshot
        // A cached bitmap is shown directly and no network request is made.
        if (snapshot != null) {
            thumbnail.setImageBitmapWithErrorCheck(snapshot)
            return
        }
        val thisViewHolder = this
        // Only a positive snapshotId triggers a download; zero or a negative value falls through
        // to the blank image below.
        if (model.snapshotId > 0) {
            val url = ApiSrvSnapshot.makePushServShotUrl(model!!.snapshotId)
            val target: CustomViewTarget<ImageView, Bitmap> = object : CustomViewTarget<ImageView, Bitmap>(thumbnail) {
                override fun onResourceCleared(placeholder: Drawable?) {
                    thumbnail.setImageDrawable(placeholder)
                    // Dropping the cached bitmap makes the next bind fetch it again.
                    currentModel.setSnapshot(null) // Clear cache
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    thumbnail.setImageDrawable(errorDrawable)
                    currentModel.setSnapshot(null) // Clear cache
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    thumbnail.setImageBitmapWithErrorCheck(resource)
                    // Caching the bitmap lets later binds of this model skip the download.
                    currentModel.setSnapshot(resource) // Update cache
                }
            }
            // The image is center-cropped, a transparent placeholder shows while loading, and the
            // URL is wrapped with request headers.
            Glide.with(context!!)
                .asBitmap()
                .apply(RequestOptions().centerCrop().placeholder(android.R.color.transparent))
                .load(NetworkUtils.getGlideUrlWithHeader(url))
                .into(target)
            return
        }
        // With no cached bitmap and no snapshot id, the thumbnail is left blank.
        thumbnail.setImageResource(android.R.color.transparent)
    }

    private fun updateNotificationInfo() {
        // Read rows use normal weight and the disabled color; unread rows use bold and the unread
        // color.
        if (isRead) {
            eventTime.setTextColor(SynoUtils.getColor(R.color.notification_disable))
            SynoUtils.setTextViewStyle(message, Typeface.NORMAL)
            SynoUtils.setTextViewStyle(eventTime, Typeface.NORMAL)
        } else {
            eventTime.setTextColor(SynoUtils.getColor(R.color.notification_unread))
            SynoUtils.setTextViewStyle(message, Typeface.BOLD)
            SynoUtils.setTextViewStyle(eventTime, Typeface.BOLD)
        }
    }
}

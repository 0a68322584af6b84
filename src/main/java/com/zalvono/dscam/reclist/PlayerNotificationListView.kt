/*
 * Empty-state list view for notifications, supplying a fixed icon and a "no notifications" text.
 */
package com.zalvono.dscam.reclist

import android.content.Context
import android.util.AttributeSet
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerNotificationListAdapter
import com.zalvono.svslib.core.util.str

class PlayerNotificationListView : PlayerListView<FloatingPlayerNotificationListAdapter> {
    override val emptyImgId: Int = R.drawable.icon_notification_empty
    /**
     * Resolved once at construction from the view's context, so it does not follow a later locale
     * change unless reassigned.
     */
    override var emptyText: String = R.string.str_no_any_notification.str(context)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}

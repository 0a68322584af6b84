/*
 * Defines the two swipe options for notification rows. Each constant has a string resource and a
 * background color resource, which it returns through SwipeOption. getKey returns the constant
 * itself. READ overrides getText so that its label flips with the read state.
 */
package com.zalvono.dscam.adapters.swipeable

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter.SwipeOption
import com.zalvono.svslib.core.util.SVSStringUtils

/**
 * Enum class that lists the options of notification swipe list.
 */
enum class NotificationOption(private val textId: Int, private val backGroundColorId: Int) : SwipeOption {

    DELETE(R.string.str_delete, R.color.swipe_list_option_red),
    /**
     * If true is passed (already read), this returns the stored action_unread text; if false, it
     * returns action_read, so the button always offers the opposite state.
     */
    READ(R.string.action_unread, R.color.notification_unread) {
        override fun getText(defaultState: Boolean): String {
            return if (defaultState) {
                SVSStringUtils.getString(getTextId())
            } else {
                SVSStringUtils.getString(R.string.action_read)
            }
        }
    };

    override fun getKey(): NotificationOption {
        return this
    }

    @ColorRes
    override fun getBackGroundColorId(): Int {
        return backGroundColorId
    }

    @StringRes
    override fun getTextId(): Int {
        return textId
    }
}

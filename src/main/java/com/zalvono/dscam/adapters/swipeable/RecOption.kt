/*
 * Defines the three swipe actions for recording rows, each pairing a label string with a
 * background colour. LOCK overrides getText so a true flag gives its unlock text and false gives
 * the lock text. getKey returns the constant itself.
 */
package com.zalvono.dscam.adapters.swipeable

import com.zalvono.dscam.R
import com.zalvono.svslib.core.util.SVSStringUtils

enum class RecOption(private val textId: Int, private val backGroundColorId: Int) : SwipeListAdapter.SwipeOption {
    DOWNLOAD(R.string.str_download, R.color.swipe_list_option_green), LOCK(R.string.str_unlock, R.color.swipe_list_option_blue) {
        override fun getText(isDefault: Boolean): String {
            return SVSStringUtils.getString(if (isDefault) getTextId() else R.string.str_lock)
        }
    },
    DELETE(R.string.str_delete, R.color.swipe_list_option_red);

    override fun getBackGroundColorId(): Int {
        return backGroundColorId
    }

    override fun getTextId(): Int {
        return textId
    }

    override fun getKey(): RecOption {
        return this
    }
}

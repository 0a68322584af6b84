/*
 * Lets adapter items be normal rows, headers or loading rows, and exposes an id, a selection flag
 * and a header name.
 */
package com.zalvono.svslib.core.model

import com.zalvono.svslib.core.util.Common

/**
 * Common interface for adapter to support header/loading view
 */
interface Swipeable {
    // ViewType for support header view
    enum class ViewType {
        HEADER, LOADING, NORMAL;

        companion object {
            /**
             * Converts an int through Common.getEnum, with NORMAL as the fallback argument.
             */
            operator fun get(value: Int): ViewType {
                return Common.getEnum(value, NORMAL)
            }
        }
    }

    var viewType: ViewType
    val itemId: Int

    @Deprecated("avoid keeping selected state in model")
    var isSelected: Boolean

    val isHeader: Boolean
        get() = viewType === ViewType.HEADER

    /**
     * Flips the flag and returns the new value, so true means the item is now selected.
     */
    fun toggleSelected(): Boolean {
        isSelected = !isSelected
        return isSelected
    }

    @Deprecated("implement ui provider instead")
    var headerName: String
}

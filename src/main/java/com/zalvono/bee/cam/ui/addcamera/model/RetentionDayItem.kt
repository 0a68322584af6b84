/*
 * Models the retention-period choices as options tagged with a view id, either a fixed day count
 * or a custom range.
 */
package com.zalvono.bee.cam.ui.addcamera.model

import androidx.annotation.IdRes
import com.zalvono.bee.cam.R

sealed class RetentionDayItem(
    @param:IdRes open val id: Int,
) {
    data class Normal(
        @param:IdRes override val id: Int,
        val days: Int,
    ) : RetentionDayItem(id)

    /**
     * Holds the bounds a custom entry may take, not a chosen day count.
     */
    data class Custom(
        @param:IdRes override val id: Int,
        val dayRange: IntRange,
    ) : RetentionDayItem(id)

    companion object {
        // Maximum number of retention days is 620.
        val CUSTOM = Custom(R.id.v_item_custom_days, 1..620)

        /**
         * Fixed options run in ascending order and end with the shared CUSTOM instance, so the
         * last item is always CUSTOM.
         */
        val ITEMS: List<RetentionDayItem> = listOf(
            //             viewId              , days
            Normal(R.id.v_item_7_days  , 7),
            Normal(R.id.v_item_14_days , 14),
            Normal(R.id.v_item_30_days , 30),
            Normal(R.id.v_item_60_days , 60),
            Normal(R.id.v_item_90_days , 90),
            Normal(R.id.v_item_120_days, 120),
            CUSTOM,
        )
    }
}

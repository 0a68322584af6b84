package com.zalvono.dscam.reclist

import android.content.Context
import android.util.AttributeSet
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerListAdapter

/**
 * The list beside the floating player (cameras' recordings, recording page, notifications); it
 * has no pull-to-refresh.
 */
abstract class PlayerListView<Adapter : FloatingPlayerListAdapter<*, *>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ListViewWithEmptyStyle<Adapter>(context, attrs, defStyle) {
    override val isRefreshable: Boolean = false
}

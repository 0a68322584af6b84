/*
 * Holder type for recording rows in floating-player lists, adding nothing to RecBaseViewHolder
 * beyond a narrower adapter type.
 */
package com.zalvono.dscam.adapters.swipeable

import android.view.View
import com.zalvono.svslib.core.model.Swipeable

abstract class FloatingPlayerRecViewHolder<Model : Swipeable> constructor(
    adapter: SwipeListAdapter<Model, out FloatingPlayerRecViewHolder<Model>>, containerView: View
) : RecBaseViewHolder<Model>(adapter, containerView)

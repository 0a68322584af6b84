/*
 * Base view holder for camera-add list rows. Each bind first runs the parent bind, then refreshes
 * the row content, then its selection UI; both of those are no-ops unless a subclass overrides
 * them.
 */
package com.zalvono.dscam.cameraadd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel

abstract class CameraAddBaseViewHolder<BindingType : ViewBinding>
constructor(
    adapter: SwipeListAdapter<CamAddModel, out CameraAddBaseViewHolder<*>>,
    itemView: View
) : SwipeListAdapter.SwipeViewHolder<CamAddModel>(adapter, itemView) {

    /**
     * Inflated into the swipeable container the first time it is accessed, so each holder builds
     * its content once and reuses it on later binds.
     */
    protected val binding: BindingType by lazy { inflateContent(layoutInflater, swipeableContainerView, true) }

    override fun onBind(position: Int) {
        super.onBind(position)

        updateContent()
        updateSelectionUiVisible()
    }

    protected abstract fun inflateContent(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): BindingType

    protected open fun updateContent() {}

    protected open fun updateSelectionUiVisible() {}
}

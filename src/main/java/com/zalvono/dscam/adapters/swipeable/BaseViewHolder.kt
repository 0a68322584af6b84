/*
 * Base holder whose item view is a shared swipe-list container, with each subclass's own content
 * inflated into the container's swipeable area. Builder.build inflates the container, has the
 * subclass construct the holder through createInstance, and only then calls inflateContent, so
 * containerBinding is already set when content is inflated.
 */
package com.zalvono.dscam.adapters.swipeable

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder
import com.zalvono.dscam.databinding.ItemSwipeListBinding

abstract class BaseViewHolder protected constructor(
    protected val containerBinding: ItemSwipeListBinding
) : AbstractSwipeableItemViewHolder(containerBinding.root) {

    abstract class Builder<out Type : BaseViewHolder>(private val context: Context) {
        fun build(): Type {
            val binding = ItemSwipeListBinding.inflate(LayoutInflater.from(context))
            val holder = createInstance(binding)
            val swipeableContainer = binding.swipeableContainer
            holder.inflateContent(swipeableContainer)
            return holder
        }

        abstract fun createInstance(containerBinding: ItemSwipeListBinding): Type
    }

    /**
     * This view is what the swipe library moves, and it is also the view the adapter attaches
     * click listeners to.
     */
    override fun getSwipeableContainerView() = containerBinding.swipeableContainer

    abstract fun inflateContent(parent: ViewGroup)
    open fun <DataType> onBind(item: DataType) {}
}

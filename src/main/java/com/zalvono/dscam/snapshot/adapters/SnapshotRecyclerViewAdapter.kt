/*
 * Feeds a grid of snapshot thumbnails and day headers from the model held by the
 * SnapshotListViewController singleton, with no local copy. getItemViewType chooses ThumbnailView
 * or GridLayoutHeader for each position. Each ViewHolder keeps its bound position so that click,
 * long-click and header taps can report it back to the controller. stickyHeaderInterface lets a
 * sticky-header decoration find, bind and handle the day header that covers any item.
 */
package com.zalvono.dscam.snapshot.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.dscam.R
import com.zalvono.dscam.snapshot.GridLayoutHeader
import com.zalvono.dscam.snapshot.SnapshotListViewController
import com.zalvono.dscam.snapshot.ThumbnailView
import com.zalvono.dscam.snapshot.ViewHolderInterface
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo
import com.zalvono.dscam.ui.StickyHeaderDecorator

class SnapshotRecyclerViewAdapter : RecyclerView.Adapter<SnapshotRecyclerViewAdapter.ViewHolder>() {
    class ViewHolder(var mInterface: ViewHolderInterface) : RecyclerView.ViewHolder(
        mInterface.view
    ) {
        /**
         * Adapter position of the bound item. It is -1 before binding and again after the holder
         * is recycled.
         */
        private var mPosition = -1

        init {
            if (itemView is ThumbnailView) {
                itemView.setOnClickListener { selected() }
                itemView.setOnLongClickListener {
                    // Without the snapshot privilege the long click is consumed with no action.
                    if (BCPrivilegeManager.hasSnapShotPrivilege()) {
                        longClickToSelect()
                    } else {
                        true
                    }
                }
            } else if (itemView is GridLayoutHeader) {
                itemView.setOnClickListener { clickToSelectThatDay() }
            }
        }

        fun bindViewHolder(vo: SrvSnapshotListVo.SnapshotVo?, position: Int) {
            mInterface.bindViewHolder(vo)
            mPosition = position
        }

        fun unbindViewHolder() {
            mPosition = -1
        }

        private fun selected() {
            SnapshotListViewController.getInstance().selectPosition(mPosition)
        }

        private fun longClickToSelect(): Boolean {
            val recyclerView = SnapshotListViewController.getInstance().recyclerView
            // Saves the nested-scrolling flag so it can be turned off while the long-click
            // selection runs and then restored. It is only changed when the controller has a
            // RecyclerView.
            val origin = recyclerView != null && recyclerView.isNestedScrollingEnabled
            if (recyclerView != null) {
                recyclerView.isNestedScrollingEnabled = false
            }
            SnapshotListViewController.getInstance().longClickToSelect(mPosition)
            if (recyclerView != null) {
                recyclerView.isNestedScrollingEnabled = origin
            }
            // Returns false, so the long click is reported as not consumed.
            return false
        }

        private fun clickToSelectThatDay() {
            SnapshotListViewController.getInstance().clickToSelectThatDay(mPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than ITEM_TYPE_THUMBNAIL gets a header cell.
        val layout: ViewHolderInterface = if (viewType == ITEM_TYPE_THUMBNAIL) ThumbnailView(parent.context) else GridLayoutHeader(
            parent.context
        )
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val vo = SnapshotListViewController.getInstance().model.snapshots[position]
        holder.bindViewHolder(vo, position)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbindViewHolder()
    }

    override fun getItemCount(): Int {
        return SnapshotListViewController.getInstance().model.size()
    }

    override fun getItemViewType(position: Int): Int {
        val vo = SnapshotListViewController.getInstance().model[position]
        // A null model entry is treated as a thumbnail.
        return if (vo != null && vo.isHeader) {
            ITEM_TYPE_HEADER
        } else {
            ITEM_TYPE_THUMBNAIL
        }
    }

    val stickyHeaderInterface: StickyHeaderDecorator.StickyHeaderInterface
        get() = object : StickyHeaderDecorator.StickyHeaderInterface {
            // Walks backward from the item to the nearest header. For example, with headers at 0
            // and 5, item 7 gives 5. If no header lies at or before the item, it returns -1.
            override fun getHeaderPositionForItem(itemPos: Int): Int {
                var pos = itemPos
                while (pos >= 0) {
                    val vo = SnapshotListViewController.getInstance().model[pos]
                    if (vo != null && vo.isHeader) {
                        break
                    }
                    pos--
                }
                return pos
            }

            override fun bindHeaderData(header: View, headerPosition: Int) {
                // The text is set only if the header layout contains that TextView.
                val headerInfo = header.findViewById<TextView>(R.id.grid_layout_header)
                if (headerInfo != null) {
                    val vo =
                        SnapshotListViewController.getInstance().model[headerPosition]
                    headerInfo.text = vo?.headerText
                }
            }

            override fun isHeader(itemPosition: Int): Boolean {
                val model = SnapshotListViewController.getInstance().model
                // Returns false for an empty model, so no model lookup is made.
                if (!model.isEmpty()) {
                    val vo = model[itemPosition]
                    return vo != null && vo.isHeader
                }
                return false
            }

            override fun onClick(itemPosition: Int) {
                SnapshotListViewController.getInstance().clickToSelectThatDay(itemPosition)
            }

            // Every header uses the same layout, whatever the position.
            override fun getHeaderLayoutResId(headerPosition: Int): Int {
                return R.layout.snapshot_grid_layout_header
            }
        }

    companion object {
        private const val ITEM_TYPE_THUMBNAIL = 0
        private const val ITEM_TYPE_HEADER = 1
    }
}

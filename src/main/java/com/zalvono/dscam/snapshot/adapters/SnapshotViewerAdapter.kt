/*
 * Supplies the snapshot viewer's items from SnapshotViewerController.instance, as either full-size
 * views or thumbnails depending on mIsFullView. When no controller exists the count is 0 and
 * nothing is bound. Tapping an item makes it the controller's current position; tapping the item
 * that is already current does nothing.
 */
package com.zalvono.dscam.snapshot.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.snapshot.SnapshotViewerController
import com.zalvono.dscam.snapshot.SnapshotViewerFullView
import com.zalvono.dscam.snapshot.SnapshotViewerThumbnailView
import com.zalvono.dscam.snapshot.ViewHolderInterface
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo

/**
 * false selects thumbnail cells; SnapshotViewerThumbnailViewList builds it that way.
 */
class SnapshotViewerAdapter(private val mIsFullView: Boolean) :
    RecyclerView.Adapter<SnapshotViewerAdapter.ViewHolder>() {
    class ViewHolder(var mInterface: ViewHolderInterface) : RecyclerView.ViewHolder(
        mInterface.view
    ) {
        /**
         * Position bound last, compared with the controller's current position when the item is
         * tapped.
         */
        private var mPosition = -1

        init {
            itemView.setOnClickListener { selected() }
        }

        private fun selected() {
            val instance = SnapshotViewerController.instance
            // Returns early when the tapped item is already current, so it is not set again.
            if (instance != null && instance.curPosition == mPosition) {
                return
            }
            val controller = SnapshotViewerController.instance
            if (controller != null) {
                controller.setCurPosition(mPosition)
            }
        }

        fun bindViewHolder(vo: SrvSnapshotListVo.SnapshotVo?, position: Int) {
            mInterface.bindViewHolder(vo)
            mPosition = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolderInterface = if (mIsFullView) SnapshotViewerFullView(parent) else SnapshotViewerThumbnailView(
            parent
        )
        return ViewHolder(viewHolder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val controller = SnapshotViewerController.instance
        // With no controller, the view is bound with a null value object.
        holder.bindViewHolder(controller?.getSnapshotVo(position), position)
    }

    override fun getItemCount(): Int {
        // Stays 0 unless a controller exists, so the list is empty until one is available.
        var model = 0
        val controller = SnapshotViewerController.instance
        if (controller != null) {
            model = controller.modelSize
        }
        return model
    }
}

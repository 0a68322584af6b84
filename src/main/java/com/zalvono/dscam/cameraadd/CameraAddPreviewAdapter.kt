/*
 * Feeds the preview swipe list, splitting cameras into those that need authentication and those
 * that don't, with each group led by its own header row. Header rows get their own view holder.
 * Deleting a row goes through a confirmation dialog before the item is removed and
 * onRemoveListener is told.
 */
package com.zalvono.dscam.cameraadd

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.ui.utils.context

class CameraAddPreviewAdapter(swipeListView: SwipeListView, onItemClickListener: SwipeListAdapter.OnItemClickListener<CamAddModel, CameraAddBaseViewHolder<*>>)
    : CameraAddBaseAdapter<CameraAddBaseViewHolder<*>>(swipeListView, onItemClickListener) {

    override fun createHeaderViewHolder(view: View) = CameraAddPreviewHeaderViewHolder(this, view)

    override fun createSwipeViewHolder(adapter: SwipeListAdapter<CamAddModel, CameraAddBaseViewHolder<*>>, itemView: View) =
        CameraAddPreviewViewHolder(adapter, itemView)

    /**
     * Holders of other types are skipped by the safe cast.
     */
    override fun onBindHeader(holder: SwipeViewHolder<CamAddModel>) {
        (holder as? CameraAddPreviewHeaderViewHolder)?.onBind()
    }

    override fun generateListWithHeader(list: List<CamAddModel>): ArrayList<CamAddModel> {
        val swipeableList = ArrayList<CamAddModel>()
        val needAuthGroup = list.filter { it.needAuth }
        val noAuthGroup = list.filterNot { it.needAuth }

        // headerCount is reset on each call and ends between 0 and 2. With items A (needs auth), B
        // and C, this yields [header(true), A, header(false), B, C] and a count of 2. Each group
        // keeps its input order.
        headerCount = 0
        if (needAuthGroup.isNotEmpty()) {
            swipeableList.add(createHeaderModel().apply { needAuth = true })
            swipeableList.addAll(needAuthGroup)
            headerCount++
        }
        if (noAuthGroup.isNotEmpty()) {
            swipeableList.add(createHeaderModel().apply { needAuth = false })
            swipeableList.addAll(noAuthGroup)
            headerCount++
        }

        return swipeableList
    }

    var onRemoveListener: ((model: CamAddModel) -> Unit)? = null

    fun remove(holder: SwipeViewHolder<CamAddModel>) {
        AlertDialog.Builder(holder.context)
            .setTitle(R.string.delete_device)
            .setMessage(R.string.delete_from_selection_list_desc)
            .setPositiveButton(R.string.str_delete) { _, _ ->
                this@CameraAddPreviewAdapter.removeSwipeItem(holder)
                // Runs only from the delete button, after the swipe item is removed; cancel leaves
                // the list unchanged.
                onRemoveListener?.invoke(holder.model)
            }
            .setNegativeButton(R.string.str_cancel, null)
            .show()
    }
}

/*
 * Drives a reorderable, selectable camera list whose data lives entirely in the
 * MultiViewListManager singleton. The adapter reads the count, camera, selection flag and stable
 * id by position from the manager, and it passes drag moves back to the manager. Each ViewHolder
 * shows one camera's name, host, server name, snapshot and recording badge, and dims its text when
 * the camera is deselected. Clicking a row flips its selection on screen first and then stores the
 * new state in the manager. A drag can start only from the row's handle, and every row is rebound
 * when a drag starts and when it ends.
 */
package com.zalvono.dscam.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.zalvono.dscam.R
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.MultiViewListManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.CamDefine.LegacyCamStatus

class MultiViewSelectListAdapter : RecyclerView.Adapter<MultiViewSelectListAdapter.ViewHolder>(), DraggableItemAdapter<MultiViewSelectListAdapter.ViewHolder> {

    init {
        // Ids come from the manager's per-position id, so the drag library can follow a row while
        // its position changes.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_multiview_select_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both lookups use the same position; if the manager has no camera there, the holder keeps
        // whatever it showed before.
        val camItem: CamModel? = MultiViewListManager.getInstance().getCamItem(position)
        val isSelected: Boolean = MultiViewListManager.getInstance().isSelected(position)
        camItem?.let {
            holder.fillByCam(it)
            holder.setIsSelected(isSelected)
        }
    }

    override fun getItemId(position: Int): Long {
        // The manager's Int id is widened to Long as RecyclerView requires.
        return MultiViewListManager.getInstance().getItemId(position).toLong()
    }

    override fun getItemCount(): Int {
        return MultiViewListManager.getInstance().count
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        // Only the manager's order changes here; rows pick up the new order when they are next
        // bound.
        MultiViewListManager.getInstance().moveItem(fromPosition, toPosition)
    }

    override fun onCheckCanStartDrag(holder: ViewHolder, position: Int, x: Int, y: Int): Boolean {
        // The drag may start only when the touch point (x, y) falls inside the drag handle; a row
        // without a handle never starts a drag.
        return holder?.mDragHandle?.let {
            SynoUtils.hitTest(it, x, y)
        } ?: false
    }

    override fun onItemDragStarted(position: Int) {
        // Rebinds every row so each one reflects the manager's state at the start of the drag.
        notifyDataSetChanged()
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        // Rebinds every row after the drop so positions and selection match the manager's final
        // order.
        notifyDataSetChanged()
    }

    /**
     * Any drop target is allowed.
     */
    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        return true
    }

    override fun onGetItemDraggableRange(holder: ViewHolder, position: Int): ItemDraggableRange? {
        // Returning null sets no range limit, so an item can be dragged anywhere in the list.
        return null
    }

    inner class ViewHolder(v: View) : AbstractDraggableItemViewHolder(v) {
        val context: Context = v.context

        protected var mCamName: TextView? = null
        protected var mCamHost: TextView? = null
        protected var mCamDsName: TextView? = null
        protected var mCameraSnapshot: ImageView? = null
        protected var mCameraMask: MaterialCardView? = null
        protected var mCameraSelected: ImageView? = null
        protected var mCameraRec: ImageView? = null
        protected var mContainer: View? = null
        var mDragHandle: View? = null
        /**
         * Mirrors the state on screen so that a click can toggle it without asking the manager.
         */
        private var mIsSelected = false
        /**
         * Id of the camera last bound here; late snapshot callbacks are checked against it.
         */
        private var mCamId = 0

        init {
            initView(v)
            setClickEvent()
        }

        private fun initView(root: View) {
            mContainer = root.findViewById(R.id.container)
            mDragHandle = root.findViewById(R.id.drag_handle)
            mCamName = root.findViewById(R.id.camera_name)
            mCamHost = root.findViewById(R.id.camera_host)
            mCamDsName = root.findViewById(R.id.owner_ds_name)
            mCameraSnapshot = root.findViewById(R.id.camera_snapshot)
            mCameraMask = root.findViewById(R.id.camera_mask)
            mCameraSelected = root.findViewById(R.id.camera_selected)
            mCameraRec = root.findViewById(R.id.img_rec)
        }

        fun fillByCam(camModel: CamModel) {
            mCamId = camModel.id
            mCamName?.text = camModel.name
            mCamHost?.text = camModel.host
            mCamDsName?.text = SynoUtils.getRecServerName(camModel.ownerDsId)
            updateThumbnail(camModel)
            updateCameraRecStatus(camModel)
        }

        /**
         * Selected rows get the AC4 mask, the visible icon and fully opaque text; unselected rows
         * get LC1, the invisible icon and text at alpha 0.4.
         */
        fun setIsSelected(isSelected: Boolean) {
            mIsSelected = isSelected
            val selectedColor: Int = ContextCompat.getColor(context, R.color.AC4)
            val normalColor: Int = ContextCompat.getColor(context, R.color.LC1)
            mCameraMask?.setCardBackgroundColor(if (mIsSelected) selectedColor else normalColor)
            mCameraSelected?.setImageResource(if (mIsSelected) R.drawable.bc_ic_visibile else R.drawable.bc_ic_invisible)
            mCamName?.alpha = if (mIsSelected) 1f else 0.4f
            mCamHost?.alpha = if (mIsSelected) 1f else 0.4f
            mCamDsName?.alpha = if (mIsSelected) 1f else 0.4f
        }

        private fun updateThumbnail(camModel: CamModel) {
            // Only NORMAL and UNSUPPORT_MPEG4 cameras load a snapshot; for any other status the
            // image view keeps its previous content.
            when (camModel.status) {
                LegacyCamStatus.NORMAL, LegacyCamStatus.UNSUPPORT_MPEG4 -> {
                    // A null cached snapshot triggers an asynchronous query; otherwise the cached
                    // bitmap is shown at once.
                    if (camModel.snapshot == null) {
                        // Ignore snapshots arriving after this holder was rebound to another camera
                        camModel.querySnapshot { camId: Int?, bitmap: Bitmap? ->
                            if (camId != null && mCamId == camId) {
                                SynoUtils.updateSnapshot(mCameraSnapshot, bitmap)
                            }
                        }
                    } else {
                        SynoUtils.updateSnapshot(mCameraSnapshot, camModel.snapshot)
                    }
                }
                else -> {}
            }
        }

        private fun updateCameraRecStatus(camModel: CamModel) {
            mCameraRec?.visibility = if (camModel.isRecording()) View.VISIBLE else View.GONE
        }

        private fun setClickEvent() {
            mContainer?.setOnClickListener {
                // The screen updates even when the position is NO_POSITION, for example while the
                // adapter has an update pending; in that case the manager is not changed.
                val updateSelectedState: Boolean = !mIsSelected
                setIsSelected(updateSelectedState)
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    MultiViewListManager.getInstance().setItemSelect(position, updateSelectedState)
                }
            }
            // Every touch on the handle is consumed, so it never reaches the container's click
            // listener.
            mDragHandle?.setOnTouchListener { _, _ -> true }
        }
    }
}

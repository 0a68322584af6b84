/*
 * Feeds the zone list with the region models plus one trailing control row that holds the add-zone
 * button. The dataList setter copies the input and appends a control model, and the getter strips
 * that last entry again. Because of this, displayList always ends with the control item. Row
 * layouts follow each model's type ordinal. Clicks are forwarded through nullable callbacks set by
 * the owner. Bounds of one and three regions hide the remove buttons and the add row respectively.
 */
package com.zalvono.dscam.cameraedit

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ItemCamEditZoneControlBlockBinding
import com.zalvono.dscam.databinding.ItemCamEditZoneListBinding
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.ui.utils.inflater

class CamPeopleVehicleDetectionEditRegionAdapter : RecyclerView.Adapter<CamPeopleVehicleDetectionEditRegionViewHolder>() {
    
    /**
     * Returns a subList view of displayList minus its last control entry; for example, three
     * regions give a displayList of size 4 and subList(0, 3).
     */
    var dataList: List<CamPeopleVehicleDetectionRegionModel>
        get() = displayList.subList(0, displayList.size - 1)
        set(value) {
            displayList = value.toMutableList()
                .apply { add(CamPeopleVehicleDetectionAreaControlModel()) }
            // The whole list is replaced, so every row is rebound and its bound-dependent
            // visibility recomputed.
            notifyDataSetChanged()
        }
    
    var onAddRegionClickListener: (() -> Unit)? = null
    var onItemClickListener: ((CamPeopleVehicleDetectionRegionModel) -> Unit)? = null
    var onItemRemoveListener: ((CamPeopleVehicleDetectionRegionModel) -> Unit)? = null
    var onResetClickListener: (() -> Unit)? = null
    
    /* -------------------------------------------- misc --------------------------------------------*/
    
    private var displayList: List<CamPeopleVehicleDetectionRegionModel> =
        listOf(CamPeopleVehicleDetectionAreaControlModel()) // list + region-control
    
    /* -------------------------------------------- misc --------------------------------------------*/
    
    private fun isRegionReachUpperBound() = dataList.size == RegionUpperBound
    
    /**
     * Both bound checks compare against dataList, so the appended control model never counts as a
     * region.
     */
    private fun isRegionReachLowerBound() = dataList.size == RegionLowerBound
    
    /* -------------------------------------------- view --------------------------------------------*/
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CamPeopleVehicleDetectionEditRegionViewHolder {
        return when (viewType) {
            // Rows whose model type is HEADER get the control-block layout; every other type uses
            // the zone-list layout.
            Swipeable.ViewType.HEADER.ordinal -> createRegionControlBlockViewHolder(parent)
            else -> createListItemViewHolder(parent)
        }
    }
    
    override fun onBindViewHolder(holder: CamPeopleVehicleDetectionEditRegionViewHolder, position: Int) {
        val item = displayList[position]
        holder.model = item
        when {
            holder.isControlBlock -> {
                ItemCamEditZoneControlBlockBinding.bind(holder.itemView).apply {
                    addZoneButton.setOnClickListener { onAddRegionClickListener?.invoke() }
                    // With three regions the whole add row is hidden.
                    root.isVisible = !isRegionReachUpperBound()
                }
            }
            else -> {
                // The click lambdas capture the bound model rather than the position, so they
                // deliver the item shown at bind time.
                holder.onBind(position)
                holder.itemView.setOnClickListener { onItemClickListener?.invoke(item) }
                ItemCamEditZoneListBinding.bind(holder.itemView).apply {
                    removeButton.setOnClickListener { onItemRemoveListener?.invoke(item) }
                    // With a single region its remove button is hidden, so the list cannot be
                    // emptied from here.
                    removeButton.isVisible = !isRegionReachLowerBound()
                }
            }
        }
    }
    
    override fun getItemCount(): Int = displayList.size
    
    override fun getItemViewType(position: Int): Int = displayList[position].type.ordinal
    
    /**
     * Clears the selection on every region, then marks the given model; passing null just clears
     * all selections. Every row is then redrawn.
     */
    fun selectModel(model: CamPeopleVehicleDetectionRegionModel?) {
        dataList.forEach { it.isSelect = false }
        model?.isSelect = true
        notifyDataSetChanged()
    }
    
    /* ---------------------------------- view holder ----------------------------------*/
    
    private fun createRegionControlBlockViewHolder(parent: ViewGroup): CamPeopleVehicleDetectionEditRegionViewHolder {
        return CamPeopleVehicleDetectionEditRegionViewHolder(parent.inflater.inflate(R.layout.item_cam_edit_zone_control_block, parent, false))
    }
    
    private fun createListItemViewHolder(parent: ViewGroup): CamPeopleVehicleDetectionEditRegionViewHolder {
        return CamPeopleVehicleDetectionEditRegionViewHolder(parent.inflater.inflate(R.layout.item_cam_edit_zone_list, parent, false))
    }
    
    /* -------------------------------------------- define --------------------------------------------*/
    
    companion object {
        private const val RegionLowerBound = 1
        private const val RegionUpperBound = 3
    }
}

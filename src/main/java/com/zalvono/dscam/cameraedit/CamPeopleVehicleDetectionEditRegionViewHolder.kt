/*
 * Shows one detection zone row in a list, labelling it by its list position and showing a
 * selection marker from the attached model.
 */
package com.zalvono.dscam.cameraedit

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ItemCamEditZoneListBinding
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.utils.context

class CamPeopleVehicleDetectionEditRegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var model: CamPeopleVehicleDetectionRegionModel? = null

    /**
     * False when model is null.
     */
    val isControlBlock: Boolean get() = model?.type == Swipeable.ViewType.HEADER
    val isSelect: Boolean get() = model?.isSelect ?: false

    fun onBind(position: Int) {
        val binding = ItemCamEditZoneListBinding.bind(itemView)
        // Position is zero-based, so position 0 shows the zone label followed by 1.
        binding.zoneTitle.text = R.string.zone.str(context) + (position + 1)
        // INVISIBLE keeps the marker's layout space, so rows stay aligned.
        binding.itemSelected.visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
    }
}

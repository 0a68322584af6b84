/*
 * Binds one privacy-mask row from its model: a zone title numbered from one, a selection mark and
 * highlight, and a remove button shown only while more than one zone exists.
 */
package com.zalvono.dscam.cameraedit

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ItemCamEditZoneListBinding
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.utils.color
import com.zalvono.svslib.ui.utils.context

class CamEditPrivacyMaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set by the adapter before binding; while null the holder counts as neither the add button
     * nor selected.
     */
    var model: CamPrivacyMaskModel? = null

    fun isAddZoneButton(): Boolean {
        return model?.type == Swipeable.ViewType.HEADER
    }

    fun isSelect(): Boolean {
        return model?.isSelect ?: false
    }

    @SuppressLint("SetTextI18n")
    fun onBind(position: Int, size: Int) {
        val binding = ItemCamEditZoneListBinding.bind(itemView)

        // Zones are numbered from one, so position 0 shows the zone string followed by 1.
        binding.zoneTitle.text = "${R.string.zone.str(context)} ${position + 1}"
        binding.itemSelected.visibility = if (isSelect()) View.VISIBLE else View.INVISIBLE
        // With a size of 1 the remaining zone offers no remove button.
        binding.removeButton.visibility = if (size > 1) View.VISIBLE else View.GONE
        binding.container.setBackgroundColor(
            context.color(
                if (isSelect()) R.color.AC3 else android.R.color.transparent
            )
        )
    }
}

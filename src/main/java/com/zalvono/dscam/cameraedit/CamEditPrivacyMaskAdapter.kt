/*
 * Feeds a RecyclerView with privacy-mask zones followed by one trailing add-zone entry. Callers
 * read and replace zones through dataList, which hides that entry, while the adapter keeps it in
 * displayList. Each item's view type is its type ordinal, so HEADER items get the add-zone layout
 * and the rest get zone rows. Row taps mark one model selected and report it; remove and add taps
 * only reach the listener lambdas, which must reassign dataList for the list to change.
 */
package com.zalvono.dscam.cameraedit

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalvono.dscam.databinding.ItemCamEditZoneControlBlockBinding
import com.zalvono.dscam.databinding.ItemCamEditZoneListBinding
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.inflater

class CamEditPrivacyMaskAdapter : RecyclerView.Adapter<CamEditPrivacyMaskHolder>() {
    var onItemClickListener: ((CamPrivacyMaskModel) -> Unit)? = null
    var onItemRemoveListener: ((CamPrivacyMaskModel) -> Unit)? = null
    var onAddZoneClickListener: (() -> Unit)? = null

    /**
     * Each get builds a fresh copy, so mutating the returned list leaves the adapter untouched;
     * assign a list back to apply changes.
     */
    var dataList: ArrayList<CamPrivacyMaskModel>
        get() {
            val list = ArrayList(displayList)
            // Drops the trailing add-zone entry, which cannot fail because displayList always
            // holds at least that one item.
            list.removeAt(list.lastIndex)

            return list
        }
        set(value) {
            displayList = ArrayList(value)
            // Re-appends the add-zone entry so it stays last; for example, setting three zones
            // yields four rows.
            displayList.add(CamPrivacyMaskAddZoneModel())

            notifyDataSetChanged()
        }

    // The last item is always the add-zone button
    private var displayList: ArrayList<CamPrivacyMaskModel> = arrayListOf(CamPrivacyMaskAddZoneModel())

    override fun getItemViewType(position: Int): Int {
        return displayList[position].type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : CamEditPrivacyMaskHolder {
        return if (viewType == Swipeable.ViewType.HEADER.ordinal) {
            createAddZoneHolder(parent)
        } else {
            createListItemHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: CamEditPrivacyMaskHolder, position: Int) {
        val item = displayList[position]
        holder.model = item

        if (holder.isAddZoneButton()) {
            val binding = ItemCamEditZoneControlBlockBinding.bind(holder.itemView)

            // Compares the zone count without the add entry, so the add button is disabled once
            // that count equals MaxZoneCount.
            val isReachedLimit = dataList.size == CamEditPrivacyMaskViewModel.MaxZoneCount
            SVSUiUtils.setViewEnabled(binding.root, !isReachedLimit)
            binding.root.setOnClickListener { onAddZoneClickListener?.invoke() }
            return
        }

        // Passes the zone count without the add entry, which the row uses to decide whether
        // removal is offered.
        holder.onBind(position, dataList.size)
        holder.itemView.setOnClickListener {
            selectModel(item)
            onItemClickListener?.invoke(item)
        }

        val binding = ItemCamEditZoneListBinding.bind(holder.itemView)
        binding.removeButton.setOnClickListener {
            onItemRemoveListener?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return displayList.size
    }

    fun selectModel(model: CamPrivacyMaskModel) {
        // The copy from dataList shares its model objects with displayList, so clearing isSelect
        // here changes the shown rows before every row is rebound.
        dataList.forEach { it.isSelect = false }
        model.isSelect = true
        notifyDataSetChanged()
    }

    private fun createAddZoneHolder(parent: ViewGroup): CamEditPrivacyMaskHolder {
        val binding = ItemCamEditZoneControlBlockBinding.inflate(parent.inflater, parent, false)
        return CamEditPrivacyMaskHolder(binding.root)
    }

    private fun createListItemHolder(parent: ViewGroup): CamEditPrivacyMaskHolder {
        val binding = ItemCamEditZoneListBinding.inflate(parent.inflater, parent, false)
        return CamEditPrivacyMaskHolder(binding.root)
    }
}

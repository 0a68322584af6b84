/*
 * Shows a list of strings, each split at its first space into a time part and a zone part, and
 * marks the one item equal to the selected string with an icon. updateData swaps in a copy of the
 * list and redraws every row, while updateSelected moves the mark by redrawing only the old and
 * new rows. A click passes the whole item string to the listener set through
 * setOnItemClickListener. Selection is matched by string equality, so it survives updateData only
 * when the new list holds an equal string.
 */
package com.zalvono.dscam.cameraedit

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.databinding.ItemTimezoneBinding

class TimeZoneAdapter : RecyclerView.Adapter<TimeZoneAdapter.ViewHolder>() {
    private var list: List<String> = listOf()
    private var onItemClickListener: OnItemClickListener? = null
    private var selected: String? = null

    fun updateSelected(timeZone: String) {
        // This is looked up before selected changes; if nothing is selected or the old value is
        // gone from the list, it is -1 and no old row is redrawn.
        val oldSelectedPos = list.indexOfFirst { item -> item == selected }
        val newSelectedPos = list.indexOfFirst { item -> item == timeZone }
        // A value missing from the current list is ignored, so selected keeps its old value and no
        // row is redrawn.
        if (newSelectedPos != -1) {
            selected = timeZone
            if (oldSelectedPos != -1) {
                notifyItemChanged(oldSelectedPos)
            }
            notifyItemChanged(newSelectedPos)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(list: List<String>) {
        // The adapter keeps its own copy, separate from the caller's list.
        this.list = list.toList()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTimezoneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timeZone = list[position]
        // Items hold the time and the zone name, separated by the first space
        val pos = timeZone.indexOf(" ")
        // For example, "08:15 Europe/Paris" gives pos 5, zone "Europe/Paris" and time "08:15";
        // only the first space splits the string.
        holder.binding.tvZone.text = timeZone.substring(pos + 1, timeZone.length)
        holder.binding.tvTime.text = timeZone.substring(0, pos)
        holder.binding.icSelect.visibility = if (timeZone == selected) View.VISIBLE else View.GONE
        holder.binding.root.setOnClickListener {
            // The listener is read at click time, so one set after binding still gets clicks.
            onItemClickListener?.onClick(timeZone)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(val binding: ItemTimezoneBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * As a fun interface, it lets callers pass a lambda.
     */
    fun interface OnItemClickListener {
        fun onClick(timeZone: String)
    }
}

/*
 * Renders one section of the connection list from HistoryRecordWrapper rows and forwards taps to
 * Callbacks. The section decides which remove callback fires and whether the remove control shows
 * at all. contain, remove and notifyItemChangedByHistoryRecord find a row by equality on its
 * wrapped HistoryRecord and act on the first match. The owner replaces all rows with addAll and
 * refreshes single rows in place after changing their wrapper.
 */
package com.zalvono.sylibx.switchaccount.core.ui.adapter

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.sylibx.switchaccount.core.R
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecordWrapper

/** The section of the connection list a row belongs to. */
enum class Category { Current, History, Other }

/**
 * One section of the connection list: signed-in connections, saved ones, or those of other apps.
 */
class AllConnectionAdapter @JvmOverloads constructor(
    private val callbacks: Callbacks,
    private val category: Category,
    private val isSupportOnlineStatus: Boolean = false,
) : RecyclerView.Adapter<AllConnectionAdapter.ViewHolder>() {

    interface Callbacks {
        fun onClickCurrent(historyRecord: HistoryRecord)
        fun onClickCurrentRemove(historyRecord: HistoryRecord)
        fun onClickHistoryLogin(historyRecord: HistoryRecord)
        fun onClickHistoryRemove(historyRecord: HistoryRecord)
        fun onClickHistoryMenuItem(menuItem: MenuItem, recordWrapper: HistoryRecordWrapper)
    }

    /**
     * items exposes this same list read-only, so it reflects later changes.
     */
    private val mItems = ArrayList<HistoryRecordWrapper>()
    val items: List<HistoryRecordWrapper>
        get() = mItems

    /** Replaces the rows with [list]. */
    fun addAll(list: List<HistoryRecordWrapper>) {
        mItems.clear()
        mItems.addAll(list)
        notifyDataSetChanged()
    }

    fun contain(record: HistoryRecord): Boolean = mItems.any { it.mHistoryRecord == record }

    fun remove(record: HistoryRecord) {
        val index = mItems.indexOfFirst { it.mHistoryRecord == record }
        // A record that is not shown is ignored; only the first matching row is removed.
        if (index < 0) return
        mItems.removeAt(index)
        notifyItemRemoved(index)
    }

    fun notifyItemChangedByHistoryRecord(record: HistoryRecord) {
        val index = mItems.indexOfFirst { it.mHistoryRecord == record }
        if (index >= 0) notifyItemChanged(index)
    }

    override fun getItemCount(): Int = mItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_connection_sa, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wrapper = mItems[position]
        val record = wrapper.mHistoryRecord
        // First character of the account, uppercased; an empty account leaves the avatar empty.
        holder.avatar.text = record.account.take(1).uppercase()
        holder.avatar.setBackgroundColor(wrapper.mAvatarColor)
        holder.account.text = record.account
        // The status suffix appears only when the section supports it and a check has already set
        // mIsOnline; it appends the online or offline text in parentheses.
        val online = if (isSupportOnlineStatus && wrapper.mIsOnline != null) {
            " (" + holder.itemView.context.getString(if (wrapper.mIsOnline == true) R.string.str_online else R.string.str_offline) + ")"
        } else ""
        // A host found by a status check takes precedence over the address the user typed.
        holder.address.text = (wrapper.mHostname ?: record.userInputAddress) + online
        holder.badge.visibility = if (wrapper.mBadgeNumber > 0) View.VISIBLE else View.GONE
        // The text is set even when the badge is hidden; a count of 0 or below keeps it gone.
        holder.badge.text = wrapper.mBadgeNumber.toString()
        holder.itemView.setOnClickListener {
            // The tap target follows the wrapper's current flag, not the section.
            if (wrapper.mIsCurrent) callbacks.onClickCurrent(record) else callbacks.onClickHistoryLogin(record)
        }
        holder.remove.visibility = if (category == Category.Other) View.GONE else View.VISIBLE
        holder.remove.setOnClickListener {
            // Other hides this control, so in practice only History sections report a history
            // removal here.
            if (category == Category.Current) callbacks.onClickCurrentRemove(record) else callbacks.onClickHistoryRemove(record)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: TextView = view.findViewById(R.id.connection_avatar)
        val account: TextView = view.findViewById(R.id.connection_account)
        val address: TextView = view.findViewById(R.id.connection_address)
        val badge: TextView = view.findViewById(R.id.connection_badge)
        val remove: View = view.findViewById(R.id.connection_remove)
    }
}

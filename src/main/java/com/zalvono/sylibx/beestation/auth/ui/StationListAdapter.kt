/*
 * Turns a current station, the other stations and a fixed set of account rows into one flat list
 * for a RecyclerView. updateList builds that list and hands it to ListAdapter, which diffs it with
 * DIFF_CALLBACK. getItemViewType picks a row kind from each entry's BeeStation predicates,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends the entry to that
 * holder's bind. Click listeners live in adapter fields and are read when the click happens, so
 * setting one after rows are bound still takes effect.
 */
package com.zalvono.sylibx.beestation.auth.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.sylibx.beestation.auth.R
import com.zalvono.sylibx.beestation.auth.data.BeeStation

class StationListAdapter(context: Context) :
    ListAdapter<BeeStation, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Rows count as the same entry when their ids match. Their contents count as equal when
         * the listed fields and the operation's message resource all match, and two null
         * operations compare equal.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BeeStation>() {
            override fun areItemsTheSame(oldItem: BeeStation, newItem: BeeStation): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: BeeStation, newItem: BeeStation): Boolean {
                return oldItem.name == newItem.name &&
                    oldItem.sn == newItem.sn &&
                    oldItem.status == newItem.status &&
                    oldItem.role == newItem.role &&
                    oldItem.isBusy == newItem.isBusy &&
                    oldItem.operation?.messageResId == newItem.operation?.messageResId
            }
        }
    }

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * ITEM_HEADER is 0, so all six codes differ.
     */
    private val ITEM_DATA = 1
    private val ITEM_MANAGE_HEADER = 2
    private val ITEM_MANAGE = 3
    private val ITEM_LOGOUT = 4
    private val ITEM_CANT_FIND_STATION = 5
    private var ITEM_HEADER = 0
    /**
     * Section rows are built once, when the adapter is constructed, from string resources.
     * updateList reuses these same instances on every call.
     */
    private val curHeader = BeeStation.createHeader(context.getString(R.string.lib_bsauth_current_connected_device))
    private val otherHeader = BeeStation.createHeader(context.getString(R.string.lib_bsauth_other_devices))
    private val manageHeaderItem = BeeStation.createManageHeader()
    private val manageItem = BeeStation.createManageAccount()
    private val logoutItem = BeeStation.createManageLogout()
    private val cantFindStationItem = BeeStation.createCantFindStation()

    /**
     * Converts dp to pixels by screen density; at density 2.0 this gives 32 px for the title gap
     * and 48 px for the manage spacer.
     */
    private val paddingTitle = (context.resources.displayMetrics.density * 16).toInt()
    private val paddingManage = (context.resources.displayMetrics.density * 24).toInt()
    private val operationTextColor = ResourcesCompat.getColor(context.resources, R.color.AC4, null)

    private var itemClickListener: ((BeeStation) -> Unit)? = null
    private var cantFindStationClickListener: (() -> Unit)? = null
    private var manageClickListener: (() -> Unit)? = null
    private var logoutClickListener: (() -> Unit)? = null

    fun setItemClickListener(listener: ((BeeStation) -> Unit)?) {
        itemClickListener = listener
    }

    fun setCantFindStationClickListener(listener: (() -> Unit)?) {
        cantFindStationClickListener = listener
    }

    fun setManageClickListener(listener: (() -> Unit)?) {
        manageClickListener = listener
    }

    fun setLogoutClickListener(listener: (() -> Unit)?) {
        logoutClickListener = listener
    }

    /**
     * Example: a current station, two others and showManageAccount true give nine rows: curHeader,
     * current, otherHeader, A, B, manageHeader, manage, logout, cantFind. A null station with a
     * null or empty list gives an empty list, with no account rows.
     */
    fun updateList(
        list: List<BeeStation>?,
        beeStation: BeeStation?,
        showManageAccount: Boolean
    ) {
        val array = ArrayList<BeeStation>()
        beeStation?.let {
            array.add(curHeader)
            array.add(it.copy())
        }
        if (list?.isNotEmpty() == true) {
            // The "other devices" header appears only when a current-station section sits above
            // it. With no current station, the other stations start the list with no header.
            if (beeStation != null) {
                array.add(otherHeader)
            }
            array.addAll(list.map { it.copy() })
        }
        // Account rows are added only when at least one station row exists. Logout and "can't find
        // station" are always included in that case; the manage row depends on the flag.
        if (beeStation != null || list?.isNotEmpty() == true) {
            array.add(manageHeaderItem)
            if (showManageAccount) {
                array.add(manageItem)
            }
            array.add(logoutItem)
            array.add(cantFindStationItem)
        }

        // ListAdapter diffs the new list against the previous one off the main thread before
        // applying changes.
        submitList(array)
    }

    /**
     * The first predicate that matches wins, so the checks run in this order. Any entry that
     * matches none of them is drawn as a station row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            getItem(position).isHeader() -> ITEM_HEADER
            getItem(position).isManageHeader() -> ITEM_MANAGE_HEADER
            getItem(position).isManageAccount() -> ITEM_MANAGE
            getItem(position).isManageLogout() -> ITEM_LOGOUT
            getItem(position).isCantFindStation() -> ITEM_CANT_FIND_STATION
            else -> ITEM_DATA
        }
    }

    /**
     * The else branch is reached only by a type code this adapter never returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_HEADER -> HeaderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.lib_bsauth_layout_station_header, parent, false)
            )

            ITEM_DATA -> ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.lib_bsauth_layout_station_item, parent, false)
            )

            // The manage header reuses the station-header layout, but its holder binds no title
            // text, only its height.
            ITEM_MANAGE_HEADER -> ManageHeaderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.lib_bsauth_layout_station_header, parent, false)
            )

            ITEM_MANAGE -> ManageHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.lib_bsauth_layout_manage_item, parent, false)
            )

            ITEM_LOGOUT -> LogoutHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.lib_bsauth_layout_logout_item, parent, false)
            )

            ITEM_CANT_FIND_STATION -> CantFindStationHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.lib_bsauth_layout_cant_find_station_item, parent, false)
            )

            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Position is passed on so headers can tell whether they are the first row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is HeaderHolder -> holder.bind(position, item)
            is ViewHolder -> holder.bind(position, item)
            is ManageHeaderHolder -> holder.bind(position)
            is ManageHolder -> holder.bind()
            is LogoutHolder -> holder.bind()
            is CantFindStationHolder -> holder.bind()
        }
    }

    inner class HeaderHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind(position: Int, item: BeeStation) {
            // The first row gets no top padding so the list starts flush; later headers get a 16
            // dp gap above them.
            rootView.setPadding(0, if (position == 0) 0 else paddingTitle, 0, 0)
            rootView.findViewById<TextView>(R.id.txt_title)?.apply {
                text = item.name
            }
        }
    }

    inner class ManageHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind() {
            // The click handler is set again on every bind; it reads manageClickListener only when
            // clicked.
            rootView.setOnClickListener {
                manageClickListener?.invoke()
            }
        }
    }

    inner class CantFindStationHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind() {
            // Only the text view is clickable here, not the whole row.
            rootView.findViewById<TextView>(R.id.tv_cant_find_station)?.apply {
                setOnClickListener {
                    cantFindStationClickListener?.invoke()
                }
            }
        }
    }

    inner class LogoutHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind() {
            rootView.setOnClickListener {
                logoutClickListener?.invoke()
            }
        }
    }

    inner class ManageHeaderHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind(position: Int) {
            // Acts as a spacer: a 24 dp minimum height, or 0 when it is the first row.
            rootView.minimumHeight = if (position == 0) 0 else paddingManage
        }
    }

    inner class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind(position: Int, item: BeeStation) {
            rootView.findViewById<View>(R.id.root_layout)?.apply {
                setOnClickListener {
                    // The click passes the station that was bound to this holder at bind time.
                    itemClickListener?.invoke(item)
                }
            }
            rootView.findViewById<ImageView>(R.id.icon)?.apply {
                // The connected icon needs the station online and the operation not flagged
                // offline; a null operation counts as not offline.
                if (item.isOnline() && item.operation?.isOffline != true) {
                    setImageResource(R.drawable.lib_bsauth_ic_device_connected)
                } else {
                    setImageResource(R.drawable.lib_bsauth_ic_device_offline)
                }
            }
            rootView.findViewById<TextView>(R.id.txt_name)?.apply {
                text = item.name
            }
            rootView.findViewById<TextView>(R.id.txt_info)?.apply {
                if (item.isUser()) {
                    // Shared rows show the owner, or an empty name when owner is null, next to a
                    // sharing icon.
                    text = context.getString(R.string.lib_bsauth_share_by, item.owner.orEmpty())
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_bsauth_ic_sharing, 0, 0, 0)
                } else {
                    val sn = item.sn.orEmpty()
                    val operationString = item.operation?.let { context.getString(it.messageResId) }.orEmpty()
                    setText(if (operationString.isNotEmpty()) {
                        SpannableString("$sn ($operationString)").apply {
                            // Colors only the operation text inside the parentheses. Example: sn
                            // "AB12" and operation "Updating" give "AB12 (Updating)", with the
                            // span from 6 to 14, which skips " (" and stops before ")".
                            setSpan(ForegroundColorSpan(operationTextColor), sn.length + 2, sn.length + operationString.length + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        sn
                    })
                    // Clears the sharing icon, because this holder may have been bound to a shared
                    // row before.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        }
    }
}

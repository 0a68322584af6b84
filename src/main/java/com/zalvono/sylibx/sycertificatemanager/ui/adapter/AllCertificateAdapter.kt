/*
 * Shows certificates as plain padded TextViews built in code, one row each, with the common name
 * above the address. addAll replaces the whole list and redraws every row.
 */
package com.zalvono.sylibx.sycertificatemanager.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.sylibx.sycertificatemanager.CertificateItem

/** Rows of certificates (name and address); a tap hands the row's certificate to the callback. */
class AllCertificateAdapter(private val callback: (CertificateItem?) -> Unit) :
    RecyclerView.Adapter<AllCertificateAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private val items = mutableListOf<CertificateItem>()

    fun addAll(certificates: List<CertificateItem>) {
        items.clear()
        items.addAll(certificates)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 16dp converted to pixels; e.g. a density of 2.0 gives 32 px of padding on each side.
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return ViewHolder(TextView(parent.context).apply {
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // A null name or address shows up as the text "null".
        holder.textView.text = "${item.commonName}\n${item.userInputAddress}"
        // Reads the position at click time, so a row that has moved since binding hands over its
        // current item. When the row has no position (-1), the callback gets null.
        holder.textView.setOnClickListener { callback(items.getOrNull(holder.bindingAdapterPosition)) }
    }

    override fun getItemCount() = items.size
}

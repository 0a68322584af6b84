package com.zalvono.sylibx.sycertificatemanager.ui

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A line of the given drawable between the rows of a vertical list. */
class DividerItemDecoration(context: Context, @DrawableRes drawable: Int) :
    androidx.recyclerview.widget.DividerItemDecoration(context, RecyclerView.VERTICAL) {
    init {
        ContextCompat.getDrawable(context, drawable)?.let { setDrawable(it) }
    }
}

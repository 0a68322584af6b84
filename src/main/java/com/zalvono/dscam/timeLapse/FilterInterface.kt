/*
 * Contract for screens that open a filter activity and may offer a cancel button for search
 * results.
 */
package com.zalvono.dscam.timeLapse

import android.view.View

interface FilterInterface {
    fun openFilterActivity()
    val filterCancelButton: View?
    fun setSearchResultCancelListener(listener: View.OnClickListener?) {
        // A null listener or a missing button leaves the button's current click listener
        // unchanged.
        listener?.let { l -> filterCancelButton?.let { it.setOnClickListener(l) } }
    }
}

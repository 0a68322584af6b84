package com.zalvono.dscam.adapters.swipeable

import android.graphics.Rect
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.svslib.ui.component.search.SVSSearchView

/**
 * Keeps the first row of the camera search list below the search bar that sits over the list top.
 */
class CamSearchListDecoration(private val searchBar: SVSSearchView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0 && searchBar.isVisible) {
            outRect.top = searchBar.measuredHeight
        }
    }
}

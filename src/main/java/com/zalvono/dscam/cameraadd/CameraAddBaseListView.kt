/*
 * Base list view shared by the camera-add lists: pull-to-refresh is turned off, and an empty list
 * shows the empty-camera-list icon with the "no item selected" string.
 */
package com.zalvono.dscam.cameraadd

import android.content.Context
import android.util.AttributeSet
import com.zalvono.dscam.R
import com.zalvono.dscam.reclist.ListViewWithEmptyStyle
import com.zalvono.svslib.core.util.str

abstract class CameraAddBaseListView<Adapter : CameraAddBaseAdapter<*>>
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ListViewWithEmptyStyle<Adapter>(context, attrs, defStyle) {

    override val isRefreshable: Boolean = false
    override val emptyImgId: Int = R.drawable.icon_cam_list_empty
    /**
     * Resolved once, at construction, from the context passed to the constructor.
     */
    override var emptyText: CharSequence? = R.string.no_item_selected.str(context)
}

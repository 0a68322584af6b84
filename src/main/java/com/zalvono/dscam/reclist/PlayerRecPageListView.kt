/*
 * Supplies the recording icon and the no-event text as the empty-state content of a
 * PlayerListView; its three constructors pass straight to the base class so the view can be built
 * in code or inflated from XML.
 */
package com.zalvono.dscam.reclist

import android.content.Context
import android.util.AttributeSet
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerRecPageListAdapter
import com.zalvono.svslib.core.util.StringDelegate

class PlayerRecPageListView : PlayerListView<FloatingPlayerRecPageListAdapter> {

    override val emptyImgId: Int
        get() = R.drawable.icon_recording_empty
    override val emptyText by StringDelegate(R.string.str_no_event, context)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

}

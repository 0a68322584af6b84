/*
 * Base for camera-add steps that show a list of CamAddModel items, giving them the same
 * activity-scoped CameraAddViewModel as the other step fragments.
 */
package com.zalvono.dscam.cameraadd

import androidx.fragment.app.activityViewModels
import com.zalvono.dscam.fragments.BaseListFragment
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.reclist.ListViewWithEmptyStyle

abstract class CameraAddBaseListFragment<Adapter : CameraAddBaseAdapter<*>, ListView : ListViewWithEmptyStyle<Adapter>>
    : BaseListFragment<CamAddModel, Adapter, ListView>() {

    protected val viewModel: CameraAddViewModel by activityViewModels()
}

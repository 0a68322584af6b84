/*
 * Uses the add-camera searching animation as the loading view and the add-camera empty style as
 * the empty view of a BaseListViewFragment, and makes the list refreshable, so subclasses only
 * supply the data type and data handling.
 */
package com.zalvono.dscam.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvono.dscam.databinding.BcWidgetAddCameraEmptyStyleBinding
import com.zalvono.dscam.databinding.BcWidgetAddCameraSearchingAnimationBinding

/**
 * A [com.zalvono.dscam.fragments.BaseListViewFragment] with loading animation
 */
abstract class AnimatedLoadingListFragment<DataType> : BaseListViewFragment<DataType,
        BcWidgetAddCameraSearchingAnimationBinding, BcWidgetAddCameraEmptyStyleBinding>() {

    /**
     * Returns true unconditionally, so every subclass is refreshable unless it overrides this
     * again.
     */
    override fun isRefreshable(): Boolean {
        return true
    }

    override fun inflateLoading(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): BcWidgetAddCameraSearchingAnimationBinding {
        return BcWidgetAddCameraSearchingAnimationBinding.inflate(inflater,root,attachToRoot)
    }

    override fun inflateEmptyView(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): BcWidgetAddCameraEmptyStyleBinding {
        return BcWidgetAddCameraEmptyStyleBinding.inflate(inflater,root,attachToRoot)
    }

}

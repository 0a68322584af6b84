/*
 * Base list fragment that fixes the loading view to the progress binding and the empty state to
 * the empty-style binding, and turns refresh on. Subclasses only pick the data type and implement
 * whatever else BaseListViewFragment still requires.
 */
package com.zalvono.dscam.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvono.dscam.databinding.EmptyStyleViewBinding
import com.zalvono.dscam.databinding.LoadingProgressViewBinding

abstract class SimpleListFragment<DataType> :
    BaseListViewFragment<DataType, LoadingProgressViewBinding, EmptyStyleViewBinding>() {

    /**
     * Always true, so every subclass list can be refreshed unless it overrides this again.
     */
    override fun isRefreshable(): Boolean = true

    override fun inflateLoading(
        inflater: LayoutInflater,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): LoadingProgressViewBinding {
        // Passes the caller's root and attach flag straight through, so the base class decides how
        // the view is attached.
        return LoadingProgressViewBinding.inflate(inflater, root, attachToRoot)
    }

    override fun inflateEmptyView(
        inflater: LayoutInflater,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): EmptyStyleViewBinding {
        return EmptyStyleViewBinding.inflate(inflater, root, attachToRoot)
    }
}

/*
 * Picks the view-model factory for an owner that is resolved lazily, with the fragment's default
 * factory as the fallback.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class LazyOwnerFragmentFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    /**
     * The first call forces ownerDelegate. If the owner implements
     * HasDefaultViewModelProviderFactory, its factory is used; any other owner type falls back to
     * the fragment's default factory.
     */
    override fun invoke(): ViewModelProvider.Factory = when (
        val owner = ownerDelegate.value
    ) {
        is HasDefaultViewModelProviderFactory -> owner.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
        else -> fragment.defaultViewModelProviderFactory
    }
}

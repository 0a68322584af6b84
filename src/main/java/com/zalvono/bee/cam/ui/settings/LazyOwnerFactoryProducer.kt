/*
 * Chooses the view-model factory for a lazily resolved owner, falling back to the fragment's own
 * default factory.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class LazyOwnerFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    /**
     * Reading ownerDelegate.value creates the owner on the first call. An owner implementing
     * HasDefaultViewModelProviderFactory supplies its own factory, and any other owner gets the
     * fragment's default.
     */
    override fun invoke(): ViewModelProvider.Factory = when (
        val owner = ownerDelegate.value
    ) {
        is HasDefaultViewModelProviderFactory -> owner.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
        else -> fragment.defaultViewModelProviderFactory
    }
}

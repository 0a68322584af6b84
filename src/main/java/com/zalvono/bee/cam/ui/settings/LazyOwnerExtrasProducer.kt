/*
 * Resolves creation extras for a lazily obtained owner, trying three sources in turn.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class LazyOwnerExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner?>,
) : Function0<CreationExtras> {
    /**
     * The caller's producer wins if it exists and returns non-null; otherwise the owner's default
     * extras are used when it implements HasDefaultViewModelProviderFactory; otherwise
     * CreationExtras.Empty. The lazy owner is only forced when the producer yields nothing.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}

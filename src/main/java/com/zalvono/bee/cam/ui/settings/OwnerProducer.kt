/*
 * Wraps a producer of a nullable owner and casts its result, so a null owner fails the cast with
 * an exception.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(private val ownerProducer: Function0<ViewModelStoreOwner?>) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke() as ViewModelStoreOwner
}

/*
 * Invoking it observes the wrapped MediatorLiveData under the owner's lifecycle, and while that
 * observer is active the mediator also listens to its added sources.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/** @see MediatorLiveData */
internal class ObserveEditSmartDetectZone(
    private val liveData: MediatorLiveData<Boolean>
) : (LifecycleOwner, Observer<in Boolean>) -> Unit {
    override fun invoke(owner: LifecycleOwner, observer: Observer<in Boolean>) {
        liveData.observe(owner, observer)
    }
}

/*
 * Invoking it registers the observer on the wrapped MediatorLiveData of OverlayElement lists, so
 * each new list reaches the observer while the owner is active, until the owner is destroyed.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.zalvono.svs.synoplayer.overlay.OverlayElement

@Suppress("unused")
internal class ObserveOverlayList(
    private val liveData: MediatorLiveData<List<OverlayElement>>
) : (LifecycleOwner, Observer<in List<OverlayElement>>) -> Unit {
    override fun invoke(owner: LifecycleOwner, observer: Observer<in List<OverlayElement>>) {
        liveData.observe(owner, observer)
    }
}

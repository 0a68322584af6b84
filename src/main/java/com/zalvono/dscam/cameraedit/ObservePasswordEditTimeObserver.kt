/*
 * Wraps a mutable LiveData of longs as a callable that subscribes the given observer for as long
 * as the given lifecycle owner lives.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

internal class ObservePasswordEditTimeObserver(
    private val liveData: MutableLiveData<Long>
) : Function2<LifecycleOwner, Observer<Long>, Unit> {
    override fun invoke(owner: LifecycleOwner, observer: Observer<Long>) {
        liveData.observe(owner, observer)
    }
}

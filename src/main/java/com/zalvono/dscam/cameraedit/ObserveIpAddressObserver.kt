/*
 * Wraps a string LiveData as a callable that subscribes the given observer for as long as the
 * given lifecycle owner lives.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class ObserveIpAddressObserver(
    private val liveData: LiveData<String>
) : Function2<LifecycleOwner, Observer<String>, Unit> {
    override fun invoke(owner: LifecycleOwner, observer: Observer<String>) {
        liveData.observe(owner, observer)
    }
}

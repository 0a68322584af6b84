/*
 * Wraps a mutable string LiveData as a callable that subscribes the given observer for as long as
 * the given lifecycle owner lives.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

internal class ObserveNtpObserver(
    private val liveData: MutableLiveData<String>
) : Function2<LifecycleOwner, Observer<String>, Unit> {
    override fun invoke(owner: LifecycleOwner, observer: Observer<String>) {
        liveData.observe(owner, observer)
    }
}

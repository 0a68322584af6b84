/*
 * Wraps a LiveData of flag-and-text pairs as a callable that subscribes the given observer, tied
 * to the given lifecycle owner's lifecycle.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class ObserveDaylightSavingTimeObserver(
    private val liveData: LiveData<Pair<Boolean, String>>
) : Function2<LifecycleOwner, Observer<Pair<Boolean, String>>, Unit> {
    override fun invoke(owner: LifecycleOwner, observer: Observer<Pair<Boolean, String>>) {
        liveData.observe(owner, observer)
    }
}

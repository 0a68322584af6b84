/*
 * Registers a lifecycle-bound observer on LiveData holding a pair of a Boolean flag and a display
 * string.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class ObserveTimeZone(val liveData: LiveData<Pair<Boolean, String>>) {
    operator fun invoke(owner: LifecycleOwner, observer: Observer<in Pair<Boolean, String>>) = liveData.observe(owner, observer)
}

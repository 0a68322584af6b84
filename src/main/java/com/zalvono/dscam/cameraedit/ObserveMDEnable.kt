/*
 * Calling it attaches the observer to the wrapped Boolean LiveData, and values arrive only while
 * the owner is at least started.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

internal class ObserveMDEnable(
    private val liveData: MutableLiveData<Boolean>
) : (LifecycleOwner, Observer<in Boolean>) -> Unit {
    override fun invoke(owner: LifecycleOwner, observer: Observer<in Boolean>) {
        liveData.observe(owner, observer)
    }
}

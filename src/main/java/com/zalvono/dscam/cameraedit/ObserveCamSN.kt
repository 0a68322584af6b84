/*
 * Attaches a lifecycle-bound observer to the serial number data, so it gets updates only while the
 * owner is active.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun MutableLiveData<String>.observeCamSN(
    owner: LifecycleOwner,
    observer: Observer<in String>
) {
    observe(owner, observer)
}

@file:JvmName("SVSBindingUtilsKt")

package com.zalvono.svslib.ui.bind

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

// The first emission (the current value delivered on subscription) is skipped
fun <T> MutableLiveData<T>.observeWithoutInitialTrigger(owner: LifecycleOwner, observer: Observer<T>) {
    // The flag belongs to this call, so each registration skips only its own first delivery.
    var triggered = false
    observe(owner, Observer<T> {
        if (triggered) {
            // A null value throws NullPointerException here.
            observer.onChanged(it!!)
        } else {
            triggered = true
        }
    })
}

fun <T> MutableLiveData<T>.observeForeverWithoutInitialTrigger(observer: Observer<T>) {
    // The wrapper observer is never returned, so passing the given observer to removeObserver does
    // not detach it.
    var triggered = false
    observeForever(Observer<T> {
        if (triggered) {
            observer.onChanged(it!!)
        } else {
            triggered = true
        }
    })
}

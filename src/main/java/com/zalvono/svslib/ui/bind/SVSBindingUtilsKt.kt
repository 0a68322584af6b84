@file:JvmName("SVSBindingUtilsKt")

package com.zalvono.svslib.ui.bind

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

// The first emission (the current value delivered on subscription) is skipped. With no value set
// yet there is none, so the first value set is delivered.
fun <T> MutableLiveData<T>.observeWithoutInitialTrigger(owner: LifecycleOwner, observer: Observer<T>) {
    // The flag belongs to this call, so each registration skips only its own first delivery.
    var triggered = !isInitialized
    observe(owner, Observer<T> {
        if (triggered) {
            observer.onChanged(it)
        } else {
            triggered = true
        }
    })
}

fun <T> MutableLiveData<T>.observeForeverWithoutInitialTrigger(observer: Observer<T>): Observer<T> {
    // The wrapper observer is returned: pass it, not the given observer, to removeObserver.
    var triggered = !isInitialized
    return Observer<T> {
        if (triggered) {
            observer.onChanged(it)
        } else {
            triggered = true
        }
    }.also { observeForever(it) }
}

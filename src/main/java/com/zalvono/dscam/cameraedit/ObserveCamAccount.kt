/*
 * Attaches a lifecycle-bound observer to the account data, so it gets updates only while the owner
 * is active.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.zalvono.svslib.ui.bind.RestorableLiveData

fun RestorableLiveData<String>.observeCamAccount(
    owner: LifecycleOwner,
    observer: Observer<in String>
) {
    observe(owner, observer)
}

/*
 * Attaches a lifecycle-bound observer to the (editable, label) name pair, which LiveData removes
 * once the owner is destroyed.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun LiveData<Pair<Boolean, String>>.observeCamName(
    owner: LifecycleOwner,
    observer: Observer<in Pair<Boolean, String>>,
) {
    observe(owner, observer)
}
